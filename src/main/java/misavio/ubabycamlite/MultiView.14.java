package misavio.ubabycamlite;
import android.app.Activity;
import android.media.AudioTrack;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.DecompressInputStream;

public class MultiView extends Activity {
	Button BT_multiview_r1_audio;
	Button BT_multiview_r2_audio;
	Button BT_multiview_r3_audio;
	Button BT_multiview_r4_audio;
	Button BT_multiview_r5_audio;
	Button BT_multiview_r6_audio;
	Button BT_multiview_r7_audio;
	Button BT_multiview_r8_audio;
	Button BT_multiview_r9_audio;

	int currentPage;
	int devideMode;

	int numberOfCamera;
	
	ArrayList<CamSession> camSessionList = null;

	private boolean procAudioPlayForMultiView(byte[] imageBytes, int imageBytesReceived, int camSessionIndex) {
		
		CamSession tempCamSession = camSessionList.get(camSessionIndex);
		
		boolean ret = true;
		int tmpIn;
		for (int i = 0; i < 320; i++) {
			// 16 bit

			if (tempCamSession.audioConnectType == 4
					|| tempCamSession.audioConnectType == 7
					|| tempCamSession.audioConnectType == 9) {

				float mult = 4;
				short cValue = 0;
				tmpIn = ((imageBytes[0 + i * 2 + 1] & 0xff) << 8)
						| (imageBytes[0 + i * 2] & 0xff);

				if (tmpIn > 32767) {
					tmpIn = tmpIn - 65536;
				}

				tmpIn = (int) (tmpIn * mult);

				if (tmpIn < 32767 && tmpIn > -32768) {
					cValue = (short) tmpIn;
				} else {
					if (tmpIn > 32767) {
						tmpIn = 32767;
					} else if (tmpIn < -32768) {
						tmpIn = -32768;
					}

					cValue = (short) tmpIn;
				}

				byte lowByte = (byte) cValue;
				byte hiByte = (byte) (cValue >> 8);

				imageBytes[0 + i * 2] = lowByte;
				imageBytes[0 + i * 2 + 1] = hiByte;
			}
		}

		if (tempCamSession.isAudioPlayed) {
			if (tempCamSession.audioCodecType == 1
					|| tempCamSession.audioCodecType == 2
					|| tempCamSession.audioCodecType == 3) {

				overallBytes += player.write(imageBytes, 0, imageBytesReceived);

				if (audioStarted == false && overallBytes > minBufferSize) {
					player.play();
					audioStarted = true;
				}
			} else {
				InputStream in = new ByteArrayInputStream(imageBytes);
				try {
					DecompressInputStream d = new DecompressInputStream(in,
							false);

					int maxBytes = imageBytesReceived * 2;
					byte[] outBuffer = new byte[maxBytes];

					d.read(outBuffer, 0, maxBytes);
					d.close();

					overallBytes += player.write(outBuffer, 0, maxBytes);

					if (audioStarted == false && overallBytes > minBufferSize) {
						player.play();
						audioStarted = true;
					}

				} catch (IOException ex) {
					CommonUtil.Exception(ex, this.getClass().getName());
					tempCamSession.isAudioFirstError = false;
					ret = false;
				}
			}
		}

		return ret;
	}

	int minBufferSize = 0;
	AudioTrack player = null;
	int overallBytes = 0;
	boolean audioStarted = false;
	boolean isAudioBtnShown = false;
	int audioCamIndex = -1;
	
	private void showAudioBtn() {
		isAudioBtnShown = true;
		
		Debug.logmsg(3, "showAudioBtn: currentPage: " + currentPage + ", devideMode: " + devideMode + ", numberOfCamera: " + numberOfCamera);
		int i = (currentPage-1) * devideMode;
		while (i < numberOfCamera && i < currentPage * devideMode) {
			CamSession camSession = camSessionList.get(i%devideMode);
			Debug.logmsg(3, "camSession.isAudio: " + camSession.isAudio + ", camSession.isConnectionSuccess: " + camSession.isConnectionSuccess);
			if (camSession.isAudio && camSession.isConnectionSuccess) {
				if(i % devideMode == 0) {
					BT_multiview_r1_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 1) {
					BT_multiview_r2_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 2) {
					BT_multiview_r3_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 3) {
					BT_multiview_r4_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 4) {
					BT_multiview_r5_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 5) {
					BT_multiview_r6_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 6) {
					BT_multiview_r7_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 7) {
					BT_multiview_r8_audio.setVisibility(View.VISIBLE);
				} else if(i % devideMode == 8) {
					BT_multiview_r9_audio.setVisibility(View.VISIBLE);
				}
			}
			i++;
		}
		
		i = numberOfCamera - (currentPage-1) * devideMode;
		while (i < currentPage * devideMode) {
			switch (i) {
			case 0:
				BT_multiview_r1_audio.setVisibility(View.GONE);
				break;
			case 1:
				BT_multiview_r2_audio.setVisibility(View.GONE);
				break;
			case 2:
				BT_multiview_r3_audio.setVisibility(View.GONE);
				break;
			case 3:
				BT_multiview_r4_audio.setVisibility(View.GONE);
				break;
			case 4:
				BT_multiview_r5_audio.setVisibility(View.GONE);
				break;
			case 5:
				BT_multiview_r6_audio.setVisibility(View.GONE);
				break;
			case 6:
				BT_multiview_r7_audio.setVisibility(View.GONE);
				break;
			case 7:
				BT_multiview_r8_audio.setVisibility(View.GONE);
				break;
			case 8:
				BT_multiview_r9_audio.setVisibility(View.GONE);
				break;
			}
			i++;
		}
	}

	private void hideAudioBtn() {
		isAudioBtnShown = false;
		
		BT_multiview_r1_audio.setVisibility(View.GONE);
		BT_multiview_r2_audio.setVisibility(View.GONE);
		BT_multiview_r3_audio.setVisibility(View.GONE);
		BT_multiview_r4_audio.setVisibility(View.GONE);
		BT_multiview_r5_audio.setVisibility(View.GONE);
		BT_multiview_r6_audio.setVisibility(View.GONE);
		BT_multiview_r7_audio.setVisibility(View.GONE);
		BT_multiview_r8_audio.setVisibility(View.GONE);
		BT_multiview_r9_audio.setVisibility(View.GONE);
	}

	private void changeAudioBtnStatus() {
		if (audioCamIndex % devideMode == 0) {
			BT_multiview_r1_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r1_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 1) {
			BT_multiview_r2_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r2_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 2) {
			BT_multiview_r3_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r3_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 3) {
			BT_multiview_r4_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r4_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 4) {
			BT_multiview_r5_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r5_audio
					.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 5) {
			BT_multiview_r6_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r6_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 6) {
			BT_multiview_r7_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r7_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 7) {
			BT_multiview_r8_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r8_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
		if (audioCamIndex % devideMode == 8) {
			BT_multiview_r9_audio.setBackgroundResource(R.drawable.audioon_sel);
		} else {
			BT_multiview_r9_audio.setBackgroundResource(R.drawable.audiooff_sel);
		}
	}

	private static void trustAllHosts() {
		// Create a trust manager that does not validate certificate chains
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return new java.security.cert.X509Certificate[] {};
			}

			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}
		} };

		// Install the all-trusting trust manager
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
