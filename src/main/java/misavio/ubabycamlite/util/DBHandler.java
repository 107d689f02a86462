/*
 * Wraps the private SQLite database camdb.db: app settings kept in the tb_global row, the camera
 * list, per-model command tables, stored camera images, preset names and scan marks, and
 * per-second audio level samples. openDB must run before any other call, since every method uses
 * the public database field. Schema and model data come from raw resources holding one SQL
 * statement per line. Most methods catch their own exceptions, log them through
 * CommonUtil.Exception and return a fallback such as false, 0, -1, null or an empty list.
 * getCamInfo joins a camera row with its tb_model row and its server-push boundary.
 */
package misavio.ubabycamlite.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import misavio.ubabycamlite.CamInfo;
import misavio.ubabycamlite.R;

public class DBHandler {

	/**
	 * Public so other classes can reach the handle directly. It is null until openDB runs, and
	 * after closeDB it still refers to the closed handle.
	 */
	public SQLiteDatabase database;
	/**
	 * The context opens the database file, resolves raw resources, and supplies the class name
	 * passed with every logged exception.
	 */
	private Context mContext;
	
	/**
	 * Only stores the context. No database is opened here, so openDB has to be called before any
	 * query or update method.
	 */
	public DBHandler(Context context) {
		mContext = context;
	}

	/**
	 * Opens or creates camdb.db in the app's private storage. Any handle already held is closed
	 * and dropped first, so calling openDB twice leaves one open handle rather than two.
	 */
	public void openDB() {
		CommonUtil.ProcessLog();
		if(database != null) {
			database.close();
			database = null;
		}
		database = mContext.openOrCreateDatabase("camdb.db", Context.MODE_PRIVATE, null);
	}
	
	/**
	 * Closes the handle but does not reset the field, so any later use must go through openDB
	 * again. A failure, including a null field when openDB never ran, is logged rather than
	 * thrown.
	 */
	public void closeDB() {
		CommonUtil.ProcessLog();
		try {
			this.database.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
	}
	
	/**
	 * Treats the database as new when tb_global has no rows or cannot be queried at all. A missing
	 * table throws inside rawQuery, the catch logs it, and isFirst keeps its starting value of
	 * true.
	 */
	public boolean isDBFirst() {
		boolean isFirst = true;
		try {
			Cursor cursor = this.database.rawQuery("SELECT version from tb_global", null);
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.close();
				isFirst = false;
			}

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return isFirst;
	}
	
	/**
	 * Selecting app_version fails when the column does not exist, and that failure lands in the
	 * catch with isRequired still true. So an old schema without the column and an empty tb_global
	 * both report that migration 2 is needed; only a readable row returns false.
	 */
	public boolean isMigrateDB2() {
		boolean isRequired = true;
		try {
			Cursor cursor = this.database.rawQuery("SELECT app_version FROM tb_global;", null);
			if (cursor.getCount() == 0) {
				cursor.close();
				Debug.logmsg(Debug.DEBUG, "migrate2 required");
			} else {
				cursor.close();
				Debug.logmsg(Debug.DEBUG, "migrate2 is not required");
				isRequired = false;
			}

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			Debug.logmsg(Debug.DEBUG, "migrate2 required 2");
		}
		return isRequired;
	}

	/**
	 * Runs a script from the stream, one SQL statement per line, and skips blank lines. A failing
	 * statement is logged and the remaining lines still run. Statements run one by one outside any
	 * transaction. The stream is closed once read.
	 */
	public void updateCommand(InputStream dbres) {
		CommonUtil.ProcessLog();
		StringBuffer queryStr = new StringBuffer();
		try {
			// The buffer is sized from available(), so the text is read in chunks of that size and
			// joined. Each chunk is decoded with the platform default charset.
			byte buf[] = new byte[dbres.available()];
			int len;
			while ((len = dbres.read(buf)) != -1)
				queryStr.append(new String(buf, 0, len));
			dbres.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		// Each statement must fit on one line, since the script is split only on newline
		// characters. A statement written across several lines would be executed as separate
		// fragments.
		String[] split = queryStr.toString().split("\n");
		for (int i = 0; i < split.length; i++) {
			if (split[i].trim().length() > 0) {
				try {
					this.database.execSQL(split[i].trim());
				} catch (Exception e) {
					CommonUtil.Exception(e, mContext.getClass().getName());
				}
			}
		}
	}
	
	/**
	 * Runs each non-blank line of queryStr in turn and returns false at the first statement that
	 * throws. Statements before the failing one stay applied, because nothing wraps them in a
	 * transaction. True means every line ran.
	 */
	public boolean updateCommand(String queryStr) {
		CommonUtil.ProcessLog();		
		// Lines are trimmed before the emptiness test and before execution, so a trailing carriage
		// return from CRLF text is removed as well.
		String[] split = queryStr.split("\n");
		for (int i = 0; i < split.length; i++) {
			if (split[i].trim().length() > 0) {
				Debug.logmsg(Debug.DEBUG, "query is " + split[i].trim());
				try {
					this.database.execSQL(split[i].trim());
				} catch (Exception e) {
					CommonUtil.Exception(e, mContext.getClass().getName());
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Runs the bundled R.raw.data script the same way as the string form of updateCommand: line by
	 * line, stopping at the first failing statement. isLoaded becomes true only after the loop
	 * finishes without an error. A read error is logged, and whatever text was read before it
	 * still runs.
	 */
	public boolean loadBundleDB() {
		CommonUtil.ProcessLog();
		boolean isLoaded = false;
		InputStream dbres = mContext.getResources().openRawResource(R.raw.data);
		StringBuffer queryStr = new StringBuffer();
		try {
			byte buf[] = new byte[dbres.available()];
			int len;
			while ((len = dbres.read(buf)) != -1)
				queryStr.append(new String(buf, 0, len));
			dbres.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}

		String[] split = queryStr.toString().split("\n");
		for (int i = 0; i < split.length; i++) {
			if (split[i].trim().length() > 0) {
				Debug.logmsg(Debug.DEBUG, "query is " + split[i].trim());
				try {
					this.database.execSQL(split[i].trim());
				} catch (Exception e) {
					CommonUtil.Exception(e, mContext.getClass().getName());
					return isLoaded;
				}
			}
		}
		isLoaded = true;
		return isLoaded;
	}
	
	/**
	 * Applies the R.raw.migrate2 script through the stream form of updateCommand, which logs
	 * failing lines and keeps going. For that reason this method reports true whatever happened to
	 * the statements.
	 */
	public boolean migrateDB2() {
		CommonUtil.ProcessLog();
		InputStream dbres = mContext.getResources().openRawResource(R.raw.migrate2);
		this.updateCommand(dbres);		
		return true;
	}
	
	/**
	 * Reports whether tb_imagecommand already has a row for the model. Ids shorter than four
	 * characters are refused before any query. The length check sits outside the try, so a null
	 * model_id throws to the caller instead of being logged.
	 */
	public boolean hasImageCommand(String model_id) {
		boolean ret = false;
		
		if(model_id.length() < 4) {
			Debug.logmsg(Debug.ERROR, "[hasImageCommand] invalid model_id, model_id is " + model_id);
		} else {
			String where = new String("model_id = ?");
			Cursor cursor = null;
			try {
				// model_id is bound as a parameter, so quotes inside it need no escaping.
				cursor = database.query("tb_imagecommand", null, where, new String[] {model_id}, null,
						null, null);
				if(cursor.getCount() > 0) {
					ret = true;
					cursor.close();
				}
				else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[hasImageCommand] can't find model, model_id is " + model_id);
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
			}
		}	
		return ret;
	}
	
	/**
	 * Loads a model's command script from a raw resource named after model_id, but only when
	 * hasImageCommand finds no row yet. Otherwise it returns true at once without touching the
	 * database. Example: model_id "abcd" with no tb_imagecommand row looks up raw/abcd, and a
	 * missing resource gives false.
	 */
	public boolean loadLocalDB(String model_id) {
		CommonUtil.ProcessLog();
		boolean ret = true;
		
		if(!this.hasImageCommand(model_id)) {
			// getIdentifier returns 0 when no resource has that name, which is why any id up to 0
			// is treated as missing.
			int resId = mContext.getResources().getIdentifier("raw/" + model_id, "raw", mContext.getPackageName());
			if (resId <= 0) {
				ret = false;
			}
			else {
				InputStream dbres = mContext.getResources().openRawResource(resId);
				try {
					// An empty resource counts as a failure and returns false before anything is
					// read.
					if (dbres.available() <= 0) {
						return false;
					}
				} catch (Exception e) {
					CommonUtil.Exception(e, mContext.getClass().getName());
					return false;
				}
				StringBuffer queryStr = new StringBuffer();
				try {
					byte buf[] = new byte[dbres.available()];
					int len;
					while ((len = dbres.read(buf)) != -1)
						queryStr.append(new String(buf, 0, len));
					dbres.close();
				} catch (Exception e) {
					CommonUtil.Exception(e, mContext.getClass().getName());
				}

				// Same line-per-statement execution as loadBundleDB. The first failing statement
				// ends the load with false, and earlier lines stay applied.
				String[] split = queryStr.toString().split("\n");
				for (int i = 0; i < split.length; i++) {
					if (split[i].trim().length() > 0) {
						Debug.logmsg(Debug.DEBUG,	"query is " + split[i].trim());
						try {
							this.database.execSQL(split[i].trim());
						} catch (Exception e) {
							CommonUtil.Exception(e, mContext.getClass().getName());
							return false;
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same resource lookup and execution as loadLocalDB, but without the hasImageCommand check, so
	 * the script runs even when the model's rows already exist. It returns false for a missing or
	 * empty resource and at the first failing statement.
	 */
	public boolean reloadLocalDB(String model_id) {
		CommonUtil.ProcessLog();
		
		boolean isLoaded = false;
		int resId = mContext.getResources().getIdentifier("raw/" + model_id, "raw", mContext.getPackageName());
		if (resId <= 0) {
			return isLoaded;
		}
		else {
			InputStream dbres = mContext.getResources().openRawResource(resId);
			try {
				if (dbres.available() <= 0) {
					return isLoaded;
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				return isLoaded;
			}
			StringBuffer queryStr = new StringBuffer();
			try {
				byte buf[] = new byte[dbres.available()];
				int len;
				while ((len = dbres.read(buf)) != -1)
					queryStr.append(new String(buf, 0, len));
				dbres.close();
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
			}

			String[] split = queryStr.toString().split("\n");
			for (int i = 0; i < split.length; i++) {
				if (split[i].trim().length() > 0) {
					Debug.logmsg(Debug.DEBUG,	"query is " + split[i].trim());
					try {
						this.database.execSQL(split[i].trim());
					} catch (Exception e) {
						CommonUtil.Exception(e, mContext.getClass().getName());
						return isLoaded;
					}
				}
			}
		}
		isLoaded = true;
		return isLoaded;
	}

	/**
	 * Reads version from the first row of tb_global. The result is null when the table is empty,
	 * the column is null or the query fails.
	 */
	public String getVersion(){
		CommonUtil.ProcessLog();
		
		String ret = null;
		String[] select = new String[] {"version"};
		
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// getColumnIndex returns -1 for an unknown column, and reading with that index
				// throws, which the catch turns into the null result.
				if (cursor.getString(cursor.getColumnIndex("version")) != null)
					ret = cursor.getString(cursor.getColumnIndex("version"));
			}
			cursor.close();

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}

	/**
	 * Writes version into every row of tb_global, since the update has no where clause. update
	 * returns the number of rows changed, so an empty table gives 0 and the method still returns
	 * true; in practice only an exception, which is logged, gives false.
	 */
	public boolean setVersion(String value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("version", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update version to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads first_run as an int and reports true only for exactly 1. Other values, such as 2, read
	 * as false, and so do a missing row and a failed query.
	 */
	public boolean isFirstRun() {
		CommonUtil.ProcessLog();

		boolean isFirstRun = false;
		int flag = 0;
		String[] select = new String[] {"first_run"};

		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The first read only screens out negative values, which leave flag at 0; the
				// value is then read a second time for the assignment.
				if(cursor.getInt(cursor.getColumnIndex("first_run")) > -1)
					flag = cursor.getInt(cursor.getColumnIndex("first_run"));
			}
			cursor.close();

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}

		isFirstRun = (flag == 1);
		return isFirstRun;
	}
	
	/**
	 * Same write pattern as setVersion. Pass 1 to make isFirstRun true, since any other value
	 * reads back as false.
	 */
	public boolean setFirstRun(int value){
		CommonUtil.ProcessLog();

		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("first_run", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if (res < 0) {
				Debug.logmsg(Debug.ERROR, "db update first_run to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Same int-flag read as isFirstRun, applied to alert_3g: only a stored 1 gives true.
	 */
	public boolean isAlert3G() {
		CommonUtil.ProcessLog();
		
		boolean isAlert3g = false;
		int ret = 0;
		String[] select = new String[] {"alert_3g"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("alert_3g")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("alert_3g"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isAlert3g = (ret == 1);
		return isAlert3g;
	}
	
	/**
	 * Stores alert_3g in every tb_global row. Only 1 is read back as true by isAlert3G.
	 */
	public boolean setAlert3G(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("alert_3g", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update alert_3g to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}

	/**
	 * Reads the auto_lock flag the way isFirstRun does: a missing row, a read error or any value
	 * but 1 gives false.
	 */
	public boolean isAutoLock() {
		CommonUtil.ProcessLog();
		
		boolean isAutoLock = false;
		int ret = 0;
		String[] select = new String[] {"auto_lock"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("auto_lock")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("auto_lock"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isAutoLock = (ret == 1);
		return isAutoLock;
	}
	
	/**
	 * Writes auto_lock to all tb_global rows. Success means no exception, even when no row
	 * changed.
	 */
	public boolean setAutoLock(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("auto_lock", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update auto_lock to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns devide_mode as a plain int, not a flag, so values other than 0 and 1 come through
	 * unchanged. Negative values and failures give 0.
	 */
	public int getDevideMode() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"devide_mode"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("devide_mode")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("devide_mode"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Writes devide_mode to all tb_global rows. The value is stored as given, with no range check.
	 */
	public boolean setDevideMode(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("devide_mode", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update devide_mode to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads charge_full as a flag: the method returns true only when the first tb_global row holds
	 * exactly 1.
	 */
	public boolean isChargeFull() {
		CommonUtil.ProcessLog();
		
		boolean isAutoLock = false;
		int ret = 0;
		String[] select = new String[] {"charge_full"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("charge_full")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("charge_full"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isAutoLock = (ret == 1);
		return isAutoLock;
	}
	
	/**
	 * Stores charge_full with the shared tb_global update. isChargeFull treats anything but 1 as
	 * off.
	 */
	public boolean setChargeFull(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("charge_full", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update charge_full to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads charge_multi with the same rule: exactly 1 is true, and everything else, including a
	 * read error, is false.
	 */
	public boolean isChargeMulti() {
		CommonUtil.ProcessLog();
		
		boolean isAutoLock = false;
		int ret = 0;
		String[] select = new String[] {"charge_multi"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("charge_multi")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("charge_multi"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isAutoLock = (ret == 1);
		return isAutoLock;
	}
	
	/**
	 * Stores charge_multi in every tb_global row with the shared update pattern.
	 */
	public boolean setChargeMulti(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("charge_multi", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update charge_multi to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns true only when first_connect holds exactly 1. An empty table or a failed query also
	 * gives false.
	 */
	public boolean isFirstConnect() {
		CommonUtil.ProcessLog();
		
		boolean isFirstConnect = false;
		int ret = 0;
		String[] select = new String[] {"first_connect"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("first_connect")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("first_connect"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isFirstConnect = (ret == 1);
		return isFirstConnect;
	}
	
	/**
	 * Stores first_connect. A true result only means the update ran without throwing.
	 */
	public boolean setFirstConnect(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("first_connect", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update first_connect to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads passcode_lock like the other tb_global flags. It says nothing about whether a passcode
	 * string is stored, which getPasscode reads separately.
	 */
	public boolean isPasscodeLock() {
		CommonUtil.ProcessLog();
		
		boolean isPasscodeLock = false;
		int ret = 0;
		String[] select = new String[] {"passcode_lock"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("passcode_lock")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("passcode_lock"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isPasscodeLock = (ret == 1);
		return isPasscodeLock;
	}
	
	/**
	 * Stores passcode_lock in all rows of tb_global. The passcode text itself is written by
	 * setPasscode.
	 */
	public boolean setPasscodeLock(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("passcode_lock", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update passcode_lock to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns the passcode column exactly as stored. null covers three cases alike: a null column,
	 * an empty tb_global and a failed query.
	 */
	public String getPasscode() {
		CommonUtil.ProcessLog();
		
		String ret = null;
		String[] select = new String[] {"passcode"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getString(cursor.getColumnIndex("passcode")) != null)
					ret = cursor.getString(cursor.getColumnIndex("passcode"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Stores value in the passcode column as given, with the same whole-table update as
	 * setVersion. A null value writes SQL NULL.
	 */
	public boolean setPasscode(String value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("passcode", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update passcode to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns refresh_second as an int. 0 covers a missing row, a negative stored value and a
	 * query error alike.
	 */
	public int getRefreshSecond() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"refresh_second"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("refresh_second")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("refresh_second"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Stores refresh_second unchecked. A negative value is kept in the table but read back as 0 by
	 * getRefreshSecond.
	 */
	public boolean setRefreshSecond(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("refresh_second", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update refresh_second to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns last_cam_no as a String, the same type setLastCamNo takes. It is null when nothing
	 * usable is stored or the query fails.
	 */
	public String getLastCamNo() {
		CommonUtil.ProcessLog();
		
		String ret = null;
		String[] select = new String[] {"last_cam_no"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getString(cursor.getColumnIndex("last_cam_no")) != null)
					ret = cursor.getString(cursor.getColumnIndex("last_cam_no"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Stores the camera number string in every tb_global row.
	 */
	public boolean setLastCamNo(String value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("last_cam_no", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update last_cam_no to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the is_finger_shown flag: true only when the stored int is exactly 1.
	 */
	public boolean isFingerShown() {
		CommonUtil.ProcessLog();
		
		boolean isFingerShown = false;
		int ret = 0;
		String[] select = new String[] {"is_finger_shown"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("is_finger_shown")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("is_finger_shown"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isFingerShown = (ret == 1);
		return isFingerShown;
	}
	
	/**
	 * Stores is_finger_shown with the shared update. Any value but 1 reads back as false.
	 */
	public boolean setIsFingerShown(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("is_finger_shown", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update is_finger_shown to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the is_camscroll_shown flag with the same exactly-1 rule as the other tb_global flags.
	 */
	public boolean isCamscrollShown() {
		CommonUtil.ProcessLog();
		
		boolean isCamscrollShown = false;
		int ret = 0;
		String[] select = new String[] {"is_camscroll_shown"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("is_camscroll_shown")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("is_camscroll_shown"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isCamscrollShown = (ret == 1);
		return isCamscrollShown;
	}
	
	/**
	 * Stores is_camscroll_shown in all tb_global rows.
	 */
	public boolean setIsCamscrollShown(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("is_camscroll_shown", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update is_camscroll_shown to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the auto_sequence flag from tb_global, true only for 1.
	 */
	public boolean isAutoSequence() {
		CommonUtil.ProcessLog();
		
		boolean isAutoSequence = false;
		int ret = 0;
		String[] select = new String[] {"auto_sequence"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("auto_sequence")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("auto_sequence"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isAutoSequence = (ret == 1);
		return isAutoSequence;
	}
	
	/**
	 * Stores auto_sequence. isAutoSequence treats 0, negatives and values above 1 as off.
	 */
	public boolean setIsAutoSequence(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("auto_sequence", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update auto_sequence to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the first_auto_sequence flag, true only for a stored 1.
	 */
	public boolean isFirstAutoSequence() {
		CommonUtil.ProcessLog();
		
		boolean isFirstAutoSequence = false;
		int ret = 0;
		String[] select = new String[] {"first_auto_sequence"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("first_auto_sequence")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("first_auto_sequence"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isFirstAutoSequence = (ret == 1);
		return isFirstAutoSequence;
	}
	
	/**
	 * Stores first_auto_sequence in every tb_global row.
	 */
	public boolean setFirstAutoSequence(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("first_auto_sequence", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update first_auto_sequence to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the first_preset_scan flag with the same exactly-1 rule.
	 */
	public boolean isFirstPresetScan() {
		CommonUtil.ProcessLog();
		
		boolean isFirstPresetScan = false;
		int ret = 0;
		String[] select = new String[] {"first_preset_scan"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("first_preset_scan")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("first_preset_scan"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isFirstPresetScan = (ret == 1);
		return isFirstPresetScan;
	}
	
	/**
	 * Stores first_preset_scan in every tb_global row.
	 */
	public boolean setFirstPresetScan(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("first_preset_scan", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update first_preset_scan to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns preset_scan_second as an int. A negative stored value or a failure yields 0.
	 */
	public int getPresetScanSecond() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"preset_scan_second"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("preset_scan_second")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("preset_scan_second"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Stores preset_scan_second unchecked. Negatives read back as 0.
	 */
	public boolean setPresetScanSecond(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("preset_scan_second", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update preset_scan_second to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns record_period as an int. It is 0 when the value is absent or negative.
	 */
	public int getRecordPeriod() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"record_period"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("record_period")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("record_period"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Stores record_period in every tb_global row without validation.
	 */
	public boolean setRecordPeriod(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("record_period", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update record_period to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns storage_limit as an int. It is 0 when the value is absent, negative or unreadable.
	 */
	public int getStorageLimit() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"storage_limit"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("storage_limit")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("storage_limit"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Stores storage_limit. As with the other int settings, the range is not checked here.
	 */
	public boolean setStorageLimit(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("storage_limit", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update storage_limit to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the first_setup flag, true only for exactly 1.
	 */
	public boolean isFirstSetup() {
		CommonUtil.ProcessLog();
		
		boolean isFirstSetup = false;
		int ret = 0;
		String[] select = new String[] {"first_setup"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("first_setup")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("first_setup"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}

		isFirstSetup = (ret == 1);
		return isFirstSetup;
	}
	
	/**
	 * Stores first_setup in every tb_global row.
	 */
	public boolean setFirstSetup(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("first_setup", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update first_setup to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the first_mode_3 flag with the exactly-1 rule.
	 */
	public boolean isFirstMode3() {
		CommonUtil.ProcessLog();
		
		boolean isFirstMode3 = false;
		int ret = 0;
		String[] select = new String[] {"first_mode_3"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("first_mode_3")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("first_mode_3"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}

		isFirstMode3 = (ret == 1);
		return isFirstMode3;
	}
	
	/**
	 * Stores first_mode_3 with the shared whole-table update.
	 */
	public boolean setFirstMode3(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("first_mode_3", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update first_mode_3 to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the first_mode_8 flag the same way.
	 */
	public boolean isFirstMode8() {
		CommonUtil.ProcessLog();
		
		boolean isFirstMode8 = false;
		int ret = 0;
		String[] select = new String[] {"first_mode_8"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("first_mode_8")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("first_mode_8"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}

		isFirstMode8 = (ret == 1);
		return isFirstMode8;
	}
	
	/**
	 * Stores first_mode_8 with the shared whole-table update.
	 */
	public boolean setFirstMode8(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("first_mode_8", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update first_mode_8 to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns time_limit as an int. It is 0 for an empty table, a negative value or an error.
	 */
	public int getTimeLimit() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"time_limit"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("time_limit")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("time_limit"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		return ret;
	}
	
	/**
	 * Stores time_limit unchecked in every tb_global row.
	 */
	public boolean setTimeLimit(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("time_limit", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update time_limit to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads the background_audio flag, true only for 1.
	 */
	public boolean isBackgroundAudio() {
		CommonUtil.ProcessLog();
		
		boolean isBackgroundAudio = false;
		int ret = 0;
		String[] select = new String[] {"background_audio"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("background_audio")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("background_audio"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}

		isBackgroundAudio = (ret == 1);
		return isBackgroundAudio;
	}
	
	/**
	 * Stores background_audio with the shared whole-table update.
	 */
	public boolean setBackgroundAudio(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("background_audio", value);
			int res = this.database.update("tb_global",	newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update background_audio to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Reads app_version, the same column whose absence makes isMigrateDB2 ask for a migration. On
	 * a schema without it, this returns null through the catch.
	 */
	public String getAppVersion() {
		CommonUtil.ProcessLog();
		
		String ret = null;
		String[] select = new String[] {"app_version"};
		try {
			Cursor cursor = this.database.query("tb_global", select,
					null, null, null, null,	null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getString(cursor.getColumnIndex("app_version")) != null)
					ret = cursor.getString(cursor.getColumnIndex("app_version"));
			}
			cursor.close();

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Stores app_version in every tb_global row. On a schema without the column the update throws,
	 * and false is returned.
	 */
	public boolean setAppVersion(String value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("app_version", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update app_version to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns last_update_date exactly as stored text; no parsing is done here.
	 */
	public String getLastUpdateDate() {
		CommonUtil.ProcessLog();
		
		String ret = null;
		String[] select = new String[] {"last_update_date"};
		try {
			Cursor cursor = this.database.query("tb_global", select,
					null, null, null, null,	null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getString(cursor.getColumnIndex("last_update_date")) != null)
					ret = cursor.getString(cursor.getColumnIndex("last_update_date"));
			}
			cursor.close();

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Stores last_update_date as the given text, in whatever format the caller passes.
	 */
	public boolean setLastUpdateDate(String value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("last_update_date", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update last_update_date to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns last_info_date as stored text, or null when it is absent.
	 */
	public String getLastInfoDate() {
		CommonUtil.ProcessLog();
		
		String ret = null;
		String[] select = new String[] {"last_info_date"};
		try {
			Cursor cursor = this.database.query("tb_global", select,
					null, null, null, null,	null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getString(cursor.getColumnIndex("last_info_date")) != null)
					ret = cursor.getString(cursor.getColumnIndex("last_info_date"));
			}
			cursor.close();

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Stores last_info_date text in every tb_global row.
	 */
	public boolean setLastInfoDate(String value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("last_info_date", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update last_info_date to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns last_info_version as an int. Like the other int settings, it is 0 when absent,
	 * negative or unreadable.
	 */
	public int getLastInfoVersion() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"last_info_version"};
		try {
			Cursor cursor = this.database.query("tb_global", select,
					null, null, null, null,	null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getInt(cursor.getColumnIndex("last_info_version")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("last_info_version"));
			}
			cursor.close();

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Stores last_info_version in every tb_global row.
	 */
	public boolean setLastInfoVersion(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("last_info_version", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update last_info_version to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}

	/**
	 * Reads the remind_later flag, true only when exactly 1 is stored.
	 */
	public boolean isRemindLater() {
		CommonUtil.ProcessLog();
		
		boolean isRemindLater = false;
		int ret = 0;
		String[] select = new String[] {"remind_later"};
		try {
			Cursor cursor = this.database.query("tb_global", select, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(cursor.getInt(cursor.getColumnIndex("remind_later")) > -1)
					ret = cursor.getInt(cursor.getColumnIndex("remind_later"));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		
		isRemindLater = (ret == 1);
		return isRemindLater;
	}
	
	/**
	 * Stores remind_later with the shared whole-table update.
	 */
	public boolean setRemindLater(int value){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("remind_later", value);
			int res = this.database.update("tb_global", newValues, null, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update remind_later to tb_global fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Counts rows in tb_camera_list with COUNT(cam_no), which skips rows whose cam_no is null. An
	 * aggregate always returns one row, so the result is 0 for an empty table. The same count
	 * serves as the next cam_order when a camera is appended.
	 */
	public int getAllCameraCount() {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] column = new String[] {"COUNT(cam_no)"};
		try {
			Cursor cursor = this.database.query("tb_camera_list", column, null,
					null, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Column 0 is the single aggregate column; there is no name to look up.
				if (cursor.getInt(0) > -1)
					ret = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;

	}
	
	/**
	 * Returns every camera row as a map of column name to text, in cam_order order. Each value is
	 * read with getString, so numbers come back as text, and a null column gives a null map value.
	 * A failure partway keeps the maps built so far.
	 */
	public ArrayList<HashMap<String, String>> getCameraList() {
		CommonUtil.ProcessLog();
		
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String,String>>();

		try {
			Cursor cursor = this.database.query("tb_camera_list", null, null,
					null, null, null, "cam_order");
			
			while (cursor.moveToNext()) {
				HashMap<String, String> detailDic = new HashMap<String, String>();
				detailDic.put("cam_no", cursor.getString(
						cursor.getColumnIndex("cam_no")));
				detailDic.put("camera_name", cursor.getString(
						cursor.getColumnIndex("camera_name")));
				detailDic.put("user_name", cursor.getString(
						cursor.getColumnIndex("user_name")));
				detailDic.put("password", cursor.getString(
						cursor.getColumnIndex("password")));
				detailDic.put("ip", cursor.getString(
						cursor.getColumnIndex("ip")));
				detailDic.put("port", cursor.getString(
						cursor.getColumnIndex("port")));
				detailDic.put("media_port", cursor.getString(
						cursor.getColumnIndex("media_port")));
				detailDic.put("protocol", cursor.getString(
						cursor.getColumnIndex("protocol")));
				detailDic.put("model_index", cursor.getString(
						cursor.getColumnIndex("model_index")));
				detailDic.put("model_id", cursor.getString(
						cursor.getColumnIndex("model_id")));
				detailDic.put("image_mode", cursor.getString(
						cursor.getColumnIndex("image_mode")));
				detailDic.put("resolution", cursor.getString(
						cursor.getColumnIndex("resolution")));
				detailDic.put("upside_down", cursor.getString(
						cursor.getColumnIndex("upside_down")));
				detailDic.put("mirror", cursor.getString(
						cursor.getColumnIndex("mirror")));
				detailDic.put("invert_pan", cursor.getString(
						cursor.getColumnIndex("invert_pan")));
				detailDic.put("invert_tilt", cursor.getString(
						cursor.getColumnIndex("invert_tilt")));
				detailDic.put("motion_detect", cursor.getString(
						cursor.getColumnIndex("motion_detect")));
				detailDic.put("motion_detect_level", cursor.getString(
						cursor.getColumnIndex("motion_detect_level")));				
				detailDic.put("face_detect", cursor.getString(
						cursor.getColumnIndex("face_detect")));
				detailDic.put("audio_detect", cursor.getString(
						cursor.getColumnIndex("audio_detect")));
				detailDic.put("audio_detect_level", cursor.getString(
						cursor.getColumnIndex("audio_detect_level")));
				detailDic.put("detect_sound", cursor.getString(
						cursor.getColumnIndex("detect_sound")));
				detailDic.put("detect_action", cursor.getString(
						cursor.getColumnIndex("detect_action")));
				detailDic.put("detect_on", cursor.getString(
						cursor.getColumnIndex("detect_on")));
				detailDic.put("audio_on", cursor.getString(
						cursor.getColumnIndex("audio_on")));
				detailDic.put("cam_order", cursor.getString(
						cursor.getColumnIndex("cam_order")));
				detailDic.put("enabled", cursor.getString(
						cursor.getColumnIndex("enabled")));
				ret.add(detailDic);
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Uses the same ordering as getCameraList but keeps only the five columns a name list needs.
	 * Credentials and detection settings are left out.
	 */
	public ArrayList<HashMap<String, String>> getCameraNameList() {
		CommonUtil.ProcessLog();
		
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String,String>>();

		String[] select = new String[] {"cam_no", "camera_name",
				"ip", "cam_order", "enabled"};
		try {
			Cursor cursor = this.database.query("tb_camera_list", select, null,
					null, null, null, "cam_order");
			
			while (cursor.moveToNext()) {
				HashMap<String, String> detailDic = new HashMap<String, String>();
				detailDic.put("cam_no", cursor.getString(
						cursor.getColumnIndex("cam_no")));
				detailDic.put("camera_name", cursor.getString(
						cursor.getColumnIndex("camera_name")));
				detailDic.put("ip", cursor.getString(
						cursor.getColumnIndex("ip")));
				detailDic.put("cam_order", cursor.getString(
						cursor.getColumnIndex("cam_order")));
				detailDic.put("enabled", cursor.getString(
						cursor.getColumnIndex("enabled")));
				ret.add(detailDic);
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Like getCameraNameList, but limited to rows whose enabled column matches '1'. Cameras stored
	 * with any other value are skipped.
	 */
	public ArrayList<HashMap<String, String>> getEnabledCameraNameList() {
		CommonUtil.ProcessLog();
		
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String,String>>();

		String[] select = new String[] {"cam_no", "camera_name",
				"ip", "cam_order", "enabled"};
		String where = new String("enabled = '1'");
		try {
			Cursor cursor = this.database.query("tb_camera_list", select, where,
					null, null, null, "cam_order");
			
			while (cursor.moveToNext()) {
				HashMap<String, String> detailDic = new HashMap<String, String>();
				detailDic.put("cam_no", cursor.getString(
						cursor.getColumnIndex("cam_no")));
				detailDic.put("camera_name", cursor.getString(
						cursor.getColumnIndex("camera_name")));
				detailDic.put("ip", cursor.getString(
						cursor.getColumnIndex("ip")));
				detailDic.put("cam_order", cursor.getString(
						cursor.getColumnIndex("cam_order")));
				detailDic.put("enabled", cursor.getString(
						cursor.getColumnIndex("enabled")));
				ret.add(detailDic);
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Removes the camera row, then its stored image and preset names. If the first delete throws,
	 * false is returned and the image and preset rows stay. The two follow-up deletes have no try
	 * of their own, so their errors reach the caller. Rows in tb_preset_scan and tb_audio_decibel
	 * for the camera are not removed here.
	 */
	public boolean deleteCamera(int camNo) {
		CommonUtil.ProcessLog();
		
		try {
			this.database.execSQL("DELETE FROM tb_camera_list WHERE cam_no = '" + camNo + "';");
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		this.deleteCamImage(camNo);
		this.deletePresetNameList(camNo);
		return true;
	}
	
	/**
	 * Resolves a zero-based position in cam_order order to a cam_no and loads that camera.
	 * Example: with rows ordered as cam_no 5, 2, 9, camIndex 1 stops on the second row and loads
	 * cam_no 2. An index past the end or below zero leaves camNo at -1 and returns false without
	 * touching camInfo.
	 */
	public boolean getCamInfoFromIndex(int camIndex, CamInfo camInfo) {
		CommonUtil.ProcessLog();
		
		int camNo = -1;
		int cnt = 0;
		
		String[] select = new String[] {"cam_no"};
		try {
			Cursor cursor = this.database.query("tb_camera_list", select, null,
					null, null, null, "cam_order");
			
			while (cursor.moveToNext()) {
				if(camIndex == cnt) {
					camNo = cursor.getInt(cursor.getColumnIndex("cam_no"));
					break;
				}
				cnt++;
			}
			cursor.close();
			if(camNo == -1)
				return false;
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		// camNo is written into camInfo only once a match is found, and getCamInfo uses it as its
		// lookup key.
		camInfo.camNo = camNo;
		return this.getCamInfo(camInfo);
	}
	
	/**
	 * Fills camInfo in three steps: the camera row by camNo, the tb_model row by the modelIndex
	 * just read, then the server-push boundary by modelId. The first two steps return false when
	 * no row matches or a query fails; the third never fails the call. A negative camNo returns
	 * false without any query.
	 */
	public boolean getCamInfo(CamInfo camInfo) {
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		if (camInfo.camNo < 0) {
			Debug.logmsg(Debug.ERROR, "[loadCameraInfo] camNo is minus, can't find camera info");
		} else {
			String where = new String("cam_no = '" + camInfo.camNo + "'");
			Cursor cursor = null;
			try {
				cursor = database.query("tb_camera_list", null, where, null,
						null, null, null);
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					// If a column is missing from the table, getColumnIndex gives -1, the read
					// throws and the whole lookup returns false.
					camInfo.cameraName = cursor.getString(cursor.getColumnIndex("camera_name"));
					camInfo.userName = cursor.getString(cursor.getColumnIndex("user_name"));
					camInfo.password = cursor.getString(cursor.getColumnIndex("password"));
					camInfo.ip = cursor.getString(cursor.getColumnIndex("ip"));
					camInfo.port = cursor.getInt(cursor.getColumnIndex("port"));
					camInfo.mediaPort = cursor.getInt(cursor.getColumnIndex("media_port"));
					camInfo.protocol = cursor.getInt(cursor.getColumnIndex("protocol"));
					camInfo.modelIndex = cursor.getInt(cursor.getColumnIndex("model_index"));
					camInfo.modelId = cursor.getString(cursor.getColumnIndex("model_id"));
					camInfo.imageMode = cursor.getInt(cursor.getColumnIndex("image_mode"));
					camInfo.resolution = cursor.getInt(cursor.getColumnIndex("resolution"));
					camInfo.upsideDown = cursor.getInt(cursor.getColumnIndex("upside_down"));
					camInfo.mirror = cursor.getInt(cursor.getColumnIndex("mirror"));
					camInfo.invertPan = cursor.getInt(cursor.getColumnIndex("invert_pan"));
					camInfo.invertTilt = cursor.getInt(cursor.getColumnIndex("invert_tilt"));
					camInfo.motionDetect = cursor.getInt(cursor.getColumnIndex("motion_detect"));
					camInfo.motionDetectLevel = cursor.getInt(cursor.getColumnIndex("motion_detect_level"));
					camInfo.faceDetect = cursor.getInt(cursor.getColumnIndex("face_detect"));
					camInfo.audioDetect = cursor.getInt(cursor.getColumnIndex("audio_detect"));
					camInfo.audioDetectLevel = cursor.getInt(cursor.getColumnIndex("audio_detect_level"));
					camInfo.detectSound = cursor.getInt(cursor.getColumnIndex("detect_sound"));
					camInfo.detectAction = cursor.getInt(cursor.getColumnIndex("detect_action"));
					camInfo.detectOn = cursor.getInt(cursor.getColumnIndex("detect_on"));
					camInfo.audioOn = cursor.getInt(cursor.getColumnIndex("audio_on"));
					camInfo.camOrder = cursor.getInt(cursor.getColumnIndex("cam_order"));
					camInfo.enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
					
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getCamInfo] can't find camera Info, cam_no is " + camInfo.camNo);
					return false;
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				return false;
			}
		
			where = new String("model_index = '" + camInfo.modelIndex + "'");
			// The model is found by the modelIndex loaded from the camera row, not by the camera
			// row's model_id.
			try {
				cursor = database.query("tb_model", null, where, null,
						null, null, null);
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					// After a successful lookup, the model table's model_id replaces the one read
					// from the camera row, so camInfo.modelId agrees with modelIndex for the
					// boundary query below.
					camInfo.modelId = cursor.getString(cursor.getColumnIndex("model_id"));
					camInfo.vendor = cursor.getString(cursor.getColumnIndex("vendor"));
					camInfo.model = cursor.getString(cursor.getColumnIndex("model"));
					camInfo.supportPantilt = cursor.getInt(cursor.getColumnIndex("pantilt"));
					camInfo.supportPtStopRequired = cursor.getInt(cursor.getColumnIndex(
							"pt_stop_required"));
					camInfo.supportOpticalZoom = cursor.getInt(cursor.getColumnIndex(
							"optical_zoom"));
					camInfo.supportPreset = cursor.getInt(cursor.getColumnIndex("preset"));
					camInfo.supportCustomPresetPos = cursor.getInt(cursor.getColumnIndex(
							"custom_preset_pos"));
					camInfo.supportSetPreset = cursor.getInt(cursor.getColumnIndex(
							"set_preset"));
					camInfo.supportPatrol = cursor.getInt(cursor.getColumnIndex("patrol"));
					camInfo.supportResolution = cursor.getInt(cursor.getColumnIndex(
							"resolution"));
					camInfo.supportNightMode = cursor.getInt(cursor.getColumnIndex("night_mode"));
					camInfo.supportAudio = cursor.getInt(cursor.getColumnIndex("audio"));
					camInfo.supportMic = cursor.getInt(cursor.getColumnIndex("mic"));
					camInfo.supportDigitalIo = cursor.getInt(cursor.getColumnIndex("digital_io"));
					camInfo.isFoscam = cursor.getInt(cursor.getColumnIndex("is_foscam"));
					
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getCamInfo] can't find model, model_id is " + camInfo.modelId);
					return false;
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				return false;
			}
			
			try {
				// Every matching row is visited and the last one wins. With no row, boundaryId
				// keeps whatever it held before. A null boundary makes the String copy throw; the
				// catch then sets an empty boundary and the call still succeeds.
				cursor = this.database.rawQuery("SELECT boundaryidentifier FROM tb_serverpush WHERE modelid = ?;",
						new String[] {camInfo.modelId});
				while (cursor.moveToNext()) {
					camInfo.boundaryId = new String(cursor.getString(0));
				}
				cursor.close();
				ret = true;
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				camInfo.boundaryId = "";
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Fills only the model fields of camInfo from tb_model by modelIndex, modelId included. ret is
	 * set before the row check, so a found row gives true, and no row or a query error gives
	 * false. A negative modelIndex returns false without a query.
	 */
	public boolean getModelInfo(CamInfo camInfo) {
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		if (camInfo.modelIndex < 0) {
			Debug.logmsg(Debug.ERROR, "[loadModelInfo] camNo is minus, can't find camera info");
		} else {
			String where = new String("model_index = '" + camInfo.modelIndex + "'");
			Cursor cursor = null;
			try {
				cursor = database.query("tb_model", null, where, null,
						null, null, null);
				ret = true;
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					camInfo.modelId = cursor.getString(cursor.getColumnIndex("model_id"));
					camInfo.vendor = cursor.getString(cursor.getColumnIndex("vendor"));
					camInfo.model = cursor.getString(cursor.getColumnIndex("model"));
					camInfo.supportPantilt = cursor.getInt(cursor.getColumnIndex("pantilt"));
					camInfo.supportPtStopRequired = cursor.getInt(cursor.getColumnIndex(
							"pt_stop_required"));
					camInfo.supportOpticalZoom = cursor.getInt(cursor.getColumnIndex(
							"optical_zoom"));
					camInfo.supportPreset = cursor.getInt(cursor.getColumnIndex("preset"));
					camInfo.supportCustomPresetPos = cursor.getInt(cursor.getColumnIndex(
							"custom_preset_pos"));
					camInfo.supportSetPreset = cursor.getInt(cursor.getColumnIndex(
							"set_preset"));
					camInfo.supportPatrol = cursor.getInt(cursor.getColumnIndex("patrol"));
					camInfo.supportResolution = cursor.getInt(cursor.getColumnIndex(
							"resolution"));
					camInfo.supportNightMode = cursor.getInt(cursor.getColumnIndex("night_mode"));
					camInfo.supportAudio = cursor.getInt(cursor.getColumnIndex("audio"));
					camInfo.supportMic = cursor.getInt(cursor.getColumnIndex("mic"));
					camInfo.supportDigitalIo = cursor.getInt(cursor.getColumnIndex("digital_io"));
					camInfo.isFoscam = cursor.getInt(cursor.getColumnIndex("is_foscam"));
					
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getModelInfo] can't find model, model_id is " + camInfo.modelId);
					return false;
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				ret = false;
			}			
		}
		return ret;
	}
	
	/**
	 * Returns the tb_model row for modelId as a map of column name to text. The map is empty when
	 * modelId is blank, when no row matches or when the query fails. modelId must not be null,
	 * because its length is checked before the try.
	 */
	public HashMap<String, String> getModelDic(String modelId) {
		CommonUtil.ProcessLog();
		
		HashMap<String, String> modelDic = new HashMap<String, String>();
		if (modelId.length() <= 0) {
			Debug.logmsg(Debug.ERROR, "[loadModelDic] modelId is invalid, can't find camera info");
		} else {
			String where = new String("model_id = ?");
			Cursor cursor = null;
			try {
				cursor = database.query("tb_model", null, where, new String[] {modelId},
						null, null, null);
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					modelDic.put("model_id", cursor.getString(cursor.getColumnIndex("model_id")));
					modelDic.put("vendor", cursor.getString(cursor.getColumnIndex("vendor")));
					modelDic.put("model", cursor.getString(cursor.getColumnIndex("model")));
					modelDic.put("pantilt", cursor.getString(cursor.getColumnIndex("pantilt")));
					modelDic.put("pt_stop_required", cursor.getString(cursor.getColumnIndex(
							"pt_stop_required")));
					modelDic.put("optical_zoom", cursor.getString(cursor.getColumnIndex(
							"optical_zoom")));
					modelDic.put("preset", cursor.getString(cursor.getColumnIndex("preset")));
					modelDic.put("custom_preset_pos", cursor.getString(cursor.getColumnIndex(
							"custom_preset_pos")));
					modelDic.put("set_preset", cursor.getString(cursor.getColumnIndex(
							"set_preset")));
					modelDic.put("patrol", cursor.getString(cursor.getColumnIndex("patrol")));
					modelDic.put("resolution", cursor.getString(cursor.getColumnIndex(
							"resolution")));
					modelDic.put("night_mode", cursor.getString(cursor.getColumnIndex("night_mode")));
					modelDic.put("audio", cursor.getString(cursor.getColumnIndex("audio")));
					modelDic.put("mic", cursor.getString(cursor.getColumnIndex("mic")));
					modelDic.put("digital_io", cursor.getString(cursor.getColumnIndex("digital_io")));
					modelDic.put("is_foscam", cursor.getString(cursor.getColumnIndex("is_foscam")));
					
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getModelInfo] can't find model, model_id is " + modelId);
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
			}			
		}
		return modelDic;
	}
	
	/**
	 * Returns the cam_no of the camera with the lowest cam_order, or -1 when the list is empty or
	 * the query fails.
	 */
	public int getFirstCamNo() {
		CommonUtil.ProcessLog();
		int ret = -1;
		String[] select = new String[] {"cam_no"};
		try {
			Cursor cursor = this.database.query("tb_camera_list", select, null,
					null, null, null, "cam_order");
			
			// From its starting position, the first moveToNext lands on the first row, which is
			// the lowest cam_order.
			if(cursor.moveToNext()) {
				ret = cursor.getInt(cursor.getColumnIndex("cam_no"));
			}
			cursor.close();
			if(ret == -1)
				return -1;
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return -1;
		}
		return ret;
	}
	
	/**
	 * Refreshes the capability fields of camInfo from tb_model by modelIndex. Unlike getModelInfo,
	 * it leaves modelId untouched and checks camNo rather than modelIndex. A camera with camNo 0
	 * or above and an unknown modelIndex therefore gets false.
	 */
	public boolean getCamCapaInfo(CamInfo camInfo) {
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		if (camInfo.camNo < 0) {
			Debug.logmsg(Debug.ERROR, "[loadCameraInfo] camNo is minus, can't find camera info");
		} else {
			String where = new String("model_index = '" + camInfo.modelIndex + "'");
			Cursor cursor = null;
			try {
				cursor = database.query("tb_model", null, where, null,
						null, null, null);
				ret = true;
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					camInfo.vendor = cursor.getString(cursor.getColumnIndex("vendor"));
					camInfo.model = cursor.getString(cursor.getColumnIndex("model"));
					camInfo.supportPantilt = cursor.getInt(cursor.getColumnIndex("pantilt"));
					camInfo.supportPtStopRequired = cursor.getInt(cursor.getColumnIndex(
							"pt_stop_required"));
					camInfo.supportOpticalZoom = cursor.getInt(cursor.getColumnIndex(
							"optical_zoom"));
					camInfo.supportPreset = cursor.getInt(cursor.getColumnIndex("preset"));
					camInfo.supportCustomPresetPos = cursor.getInt(cursor.getColumnIndex(
							"custom_preset_pos"));
					camInfo.supportSetPreset = cursor.getInt(cursor.getColumnIndex(
							"set_preset"));
					camInfo.supportPatrol = cursor.getInt(cursor.getColumnIndex("patrol"));
					camInfo.supportResolution = cursor.getInt(cursor.getColumnIndex(
							"resolution"));
					camInfo.supportNightMode = cursor.getInt(cursor.getColumnIndex("night_mode"));
					camInfo.supportAudio = cursor.getInt(cursor.getColumnIndex("audio"));
					camInfo.supportMic = cursor.getInt(cursor.getColumnIndex("mic"));
					camInfo.supportDigitalIo = cursor.getInt(cursor.getColumnIndex("digital_io"));
					camInfo.isFoscam = cursor.getInt(cursor.getColumnIndex("is_foscam"));
					
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getCamInfo] can't find model, model_id is " + camInfo.modelId);
					return false;
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				ret = false;
			}

		}
		return ret;
	}

	/**
	 * Saves camInfo into tb_camera_list: a negative camNo inserts a new row, and any other camNo
	 * updates the matching row. cam_no is never among the values written, and camInfo.camNo keeps
	 * its negative value after an insert; getLastInsertedCamNo can read the number afterwards. An
	 * update that matches no row still returns true.
	 */
	public boolean updateCamInfo(CamInfo camInfo) {
		CommonUtil.ProcessLog();
		
		boolean result = false;
		try {
			if (camInfo.camNo < 0) {
				// New cameras go to the end of the list: with three cameras stored the count is 3,
				// so the new row gets cam_order 3 after orders 0 to 2. This only lines up when
				// cam_order runs without gaps from 0, as setCameraOrder writes it.
				camInfo.camOrder = this.getAllCameraCount();
			}
			
			// ContentValues holds the column name and value pairs to write.
			ContentValues newValues = new ContentValues();
			newValues.put("camera_name", camInfo.cameraName);
			newValues.put("user_name", camInfo.userName);
			newValues.put("password", camInfo.password);
			newValues.put("ip", camInfo.ip);
			newValues.put("port", camInfo.port);
			newValues.put("media_port", camInfo.mediaPort);
			newValues.put("protocol", camInfo.protocol);
			newValues.put("model_index", camInfo.modelIndex);
			newValues.put("model_id", camInfo.modelId);
			newValues.put("image_mode", camInfo.imageMode);
			newValues.put("resolution", camInfo.resolution);
			newValues.put("upside_down", camInfo.upsideDown);
			newValues.put("mirror", camInfo.mirror);
			newValues.put("invert_pan", camInfo.invertPan);
			newValues.put("invert_tilt", camInfo.invertTilt);
			newValues.put("motion_detect", camInfo.motionDetect);
			newValues.put("motion_detect_level", camInfo.motionDetectLevel);
			newValues.put("face_detect", camInfo.faceDetect);
			newValues.put("audio_detect", camInfo.audioDetect);
			newValues.put("audio_detect_level", camInfo.audioDetectLevel);
			newValues.put("detect_sound", camInfo.detectSound);
			newValues.put("detect_action", camInfo.detectAction);
			newValues.put("detect_on", camInfo.detectOn);
			newValues.put("audio_on", camInfo.audioOn);
			newValues.put("cam_order", camInfo.camOrder);
			newValues.put("enabled", camInfo.enabled);

			if (camInfo.camNo < 0) {
				// insert returns -1 when the row cannot be added, which the negative check
				// catches.
				long res = this.database.insert("tb_camera_list", null, newValues);
				newValues.clear();
				if (res < 0) {
					Debug.logmsg(Debug.ERROR, "db insert camera info to tb_camera_list fail");
					return false;
				}
			} else {
				String where = new String("cam_no = '" + camInfo.camNo + "'");
				int res = this.database.update("tb_camera_list", newValues,
						where, null);
				newValues.clear();
				if (res < 0) {
					Debug.logmsg(Debug.ERROR, "db update camera info to tb_camera_list fail");
					return false;
				}
			}
			result = true;

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return result;
	}
	
	/**
	 * Changes only detect_on for one camera. A negative camNo is refused with false and no query.
	 */
	public boolean updateCamDetectState(int camNo, int state){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		if(camNo >= 0){
			try {
				ContentValues newValues = new ContentValues();
				newValues.put("detect_on", state);
				String where = new String("cam_no = '" + camNo + "'");
				int res = this.database.update("tb_camera_list",
						newValues, where, null);
				newValues.clear();
				if(res < 0) {
					Debug.logmsg(Debug.ERROR, "db update cam detect_on to tb_camera_list fail");
				}
				else {
					ret = true;
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
			}
		}
		return ret;	
	}
	
	/**
	 * Changes only audio_on for one camera, with the same negative-camNo guard as
	 * updateCamDetectState.
	 */
	public boolean updateCamAudioState(int camNo, int state){
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		if(camNo >= 0){
			try {
				ContentValues newValues = new ContentValues();
				newValues.put("audio_on", state);
				String where = new String("cam_no = '" + camNo + "'");
				int res = this.database.update("tb_camera_list",
						newValues, where, null);
				newValues.clear();
				if(res < 0) {
					Debug.logmsg(Debug.ERROR, "db update cam audio_on to tb_camera_list fail");
				}
				else {
					ret = true;
				}
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
			}
		}
		return ret;	
	}
	
	/**
	 * Inserts a camera from a map keyed like the maps getCameraList returns, and always appends it
	 * with cam_order set to the current count. Keys missing from the map store null. Any cam_no in
	 * the map is not written.
	 */
	public boolean importCamInfo(HashMap<String, String> camInfo) {
		CommonUtil.ProcessLog();
		
		boolean result = false;

		try {
			int camOrder = getAllCameraCount();
			ContentValues newValues = new ContentValues();
			newValues.put("camera_name", camInfo.get("camera_name"));
			newValues.put("user_name", camInfo.get("user_name"));
			newValues.put("password", camInfo.get("password"));
			newValues.put("ip", camInfo.get("ip"));
			newValues.put("port", camInfo.get("port"));
			newValues.put("media_port", camInfo.get("media_port"));
			newValues.put("protocol", camInfo.get("protocol"));
			newValues.put("model_index", camInfo.get("model_index"));
			newValues.put("model_id", camInfo.get("model_id"));
			newValues.put("image_mode", camInfo.get("image_mode"));
			newValues.put("resolution", camInfo.get("resolution"));
			newValues.put("upside_down", camInfo.get("upside_down"));
			newValues.put("mirror", camInfo.get("mirror"));
			newValues.put("invert_pan", camInfo.get("invert_pan"));
			newValues.put("invert_tilt", camInfo.get("invert_tilt"));
			newValues.put("motion_detect", camInfo.get("motion_detect"));
			newValues.put("motion_detect_level", camInfo.get("motion_detect_level"));
			newValues.put("face_detect", camInfo.get("face_detect"));
			newValues.put("audio_detect", camInfo.get("audio_detect"));
			newValues.put("audio_detect_level", camInfo.get("audio_detect_level"));
			newValues.put("detect_sound", camInfo.get("detect_sound"));
			newValues.put("detect_action", camInfo.get("detect_action"));
			newValues.put("detect_on", camInfo.get("detect_on"));
			newValues.put("audio_on", camInfo.get("audio_on"));
			newValues.put("cam_order", camOrder);
			newValues.put("enabled", camInfo.get("enabled"));

			long res = this.database.insert("tb_camera_list", null, newValues);
			newValues.clear();
			if (res < 0) {
				Debug.logmsg(Debug.ERROR, "db insert camera info to tb_camera_list fail");
				return false;
			}
			result = true;
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return result;
	}
	
	/**
	 * Copies one camera row into a new one. camNo -1 picks the row whose cam_order equals the
	 * count minus one, the last camera when orders run 0 to n-1; any other value picks by cam_no.
	 * The copy goes through updateCamInfo with camNo -1, so it is appended. Example: with four
	 * cameras ordered 0 to 3, camNo -1 copies order 3 and inserts it as order 4.
	 */
	public boolean cloneCamera(int camNo){
		boolean ret = false;
		CamInfo camInfo = new CamInfo(this.mContext);
		String where;
		if(camNo == -1){
			// With an empty list this becomes -1, no row matches, and the method returns false.
			int camOrder = this.getAllCameraCount() -1 ;
			where = new String("cam_order = '" + camOrder + "'");
		}
		else
			where = new String("cam_no = '" + camNo + "'");
		try {
			Cursor cursor = this.database.query("tb_camera_list", null, where,
					null, null, null, null);

			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				camInfo.cameraName = cursor.getString(cursor.getColumnIndex("camera_name"));
				camInfo.userName = cursor.getString(cursor.getColumnIndex("user_name"));
				camInfo.password = cursor.getString(cursor.getColumnIndex("password"));
				camInfo.ip = cursor.getString(cursor.getColumnIndex("ip"));
				camInfo.port = cursor.getInt(cursor.getColumnIndex("port"));
				camInfo.mediaPort = cursor.getInt(cursor.getColumnIndex("media_port"));
				camInfo.protocol = cursor.getInt(cursor.getColumnIndex("protocol"));
				camInfo.modelIndex = cursor.getInt(cursor.getColumnIndex("model_index"));
				camInfo.modelId = cursor.getString(cursor.getColumnIndex("model_id"));
				camInfo.imageMode = cursor.getInt(cursor.getColumnIndex("image_mode"));
				camInfo.resolution = cursor.getInt(cursor.getColumnIndex("resolution"));
				camInfo.upsideDown = cursor.getInt(cursor.getColumnIndex("upside_down"));
				camInfo.mirror = cursor.getInt(cursor.getColumnIndex("mirror"));
				camInfo.invertPan = cursor.getInt(cursor.getColumnIndex("invert_pan"));
				camInfo.invertTilt = cursor.getInt(cursor.getColumnIndex("invert_tilt"));
				camInfo.motionDetect = cursor.getInt(cursor.getColumnIndex("motion_detect"));
				camInfo.motionDetectLevel = cursor.getInt(cursor.getColumnIndex("motion_detect_level"));
				camInfo.faceDetect = cursor.getInt(cursor.getColumnIndex("face_detect"));
				camInfo.audioDetect = cursor.getInt(cursor.getColumnIndex("audio_detect"));
				camInfo.audioDetectLevel = cursor.getInt(cursor.getColumnIndex("audio_detect_level"));
				camInfo.detectSound = cursor.getInt(cursor.getColumnIndex("detect_sound"));
				camInfo.detectAction = cursor.getInt(cursor.getColumnIndex("detect_action"));
				camInfo.detectOn = cursor.getInt(cursor.getColumnIndex("detect_on"));
				camInfo.audioOn = cursor.getInt(cursor.getColumnIndex("audio_on"));
				camInfo.camOrder = cursor.getInt(cursor.getColumnIndex("cam_order"));
				camInfo.enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
				
				cursor.close();
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[cloneCamera] can't find camera Info, cam_no is " + camInfo.camNo);
				return false;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		// Setting camNo to -1 makes updateCamInfo insert a new row instead of overwriting the
		// source row.
		camInfo.camNo = -1;
		ret = this.updateCamInfo(camInfo);
		return ret;
	}
	
	/**
	 * Sets enabled for one camera. A negative camNo is logged and returns false with no query.
	 */
	public boolean updateCamEnabled(int camNo, int enabled) {
		CommonUtil.ProcessLog();
		
		boolean result = false;
		try {
			if (camNo < 0) {
				Debug.logmsg(Debug.ERROR, "[updateCamEnabled] camNo is minus, can't find camera info");
			} else {
				ContentValues newValues = new ContentValues();
				newValues.put("enabled", enabled);
				String where = new String("cam_no = '" + camNo + "'");
				int res = this.database.update("tb_camera_list", newValues,
						where, null);
				newValues.clear();
				if (res < 0) {
					Debug.logmsg(Debug.ERROR, "db update camera enabled to tb_camera_list fail");
				} else {
					result = true;
				}
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return result;
	}
	
	/**
	 * DISTINCT is passed inside the column name, so the generated query lists each vendor once,
	 * sorted by vendor.
	 */
	public ArrayList<String> getVendorList(){
		CommonUtil.ProcessLog();
		
		ArrayList<String> ret = new ArrayList<String>();

		String[] select = new String[] {"DISTINCT vendor"};
		try {
			Cursor cursor = this.database.query("tb_model", select, null,
					null, null, null, "vendor");
			
			while (cursor.moveToNext()) {
				ret.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}

	/**
	 * Lists each model of a vendor once, sorted by name, with "Generic" moved to the front when
	 * present. Example: A100, Generic, Z9 becomes Generic, A100, Z9. When the query fails, the
	 * partial list comes back without the move.
	 */
	public ArrayList<String> getModelList(String vendor) {
		CommonUtil.ProcessLog();
		
		ArrayList<String> ret = new ArrayList<String>();

		String[] select = new String[] {"DISTINCT model"};
		String where = new String("vendor = ?");
		try {
			Cursor cursor = this.database.query("tb_model", select, where,
					new String[] {vendor}, null, null, "model");
			
			while (cursor.moveToNext()) {
				ret.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return ret;
		}
		int idx = ret.indexOf("Generic");
		// idx 0 means "Generic" is already first and -1 means it is absent; both leave the list as
		// it is.
		if(idx > 0) {
			ret.remove(idx);
			ret.add(0,"Generic");
		}
		return ret;
	}
	
	/**
	 * Returns the model_index of the first row matching the vendor and model pair. 0 is also the
	 * result when no row matches or the query fails.
	 */
	public int getModelIndex(String vendor, String model) {
		CommonUtil.ProcessLog();
		
		int ret = 0;
		String[] select = new String[] {"model_index"};
		String where = new String("vendor = ? AND model = ?");
		Cursor cursor = null;
		try {
			cursor = database.query("tb_model", select, where, new String[] {vendor, model},
					null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = cursor.getInt(0);
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[getModelIndex] can't find modelIndex, vendor: " + vendor +
						", model: " + model);
				return ret;
			}	
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return ret;
		}
		cursor.close();
		return ret;	
	}
	
	/**
	 * Maps a model index to its model_id. The result is an empty string when nothing matches or
	 * the query fails.
	 */
	public String getModelIdFromIndex(int modelIndex) {
		CommonUtil.ProcessLog();
		
		String ret = new String();
		String[] select = new String[] {"model_id"};
		String where = new String("model_index = '" + modelIndex + "'");
		Cursor cursor = null;
		try {
			cursor = database.query("tb_model", select, where, null,
					null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = cursor.getString(0);
				cursor.close();
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[getModelIndex] can't find modelIndex, model_index = " +
						modelIndex);
			}	
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;	
	}

	/**
	 * Loads the still-image command settings for camInfo's model from tb_imagecommand. camNo must
	 * be 0 or above and modelId at least four characters long, the same length rule as
	 * hasImageCommand; otherwise the result is false with no query. A null modelId throws, since
	 * the length check is outside the try.
	 */
	public boolean getImageCommand(CamInfo camInfo) {
		CommonUtil.ProcessLog();
		boolean ret = false;
		if(camInfo.camNo < 0) {
			Debug.logmsg(Debug.ERROR, "[getImageCommand] camNo is minus, can't find camera info");
		}
		else if(camInfo.modelId.length() < 4) {
			Debug.logmsg(Debug.ERROR, "[getImageCommand] invalid model_id, model_id is " + camInfo.modelId);
		} else {
			String where = new String("model_id = ?");
			Cursor cursor = null;
			try {
				cursor = database.query("tb_imagecommand", null, where, new String[] {camInfo.modelId},
						null, null, null);
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					camInfo.imageCommand = cursor.getString(cursor.getColumnIndex("command"));
					camInfo.lowSize = cursor.getString(cursor.getColumnIndex("low_size"));
					camInfo.normalSize = cursor.getString(cursor.getColumnIndex("normal_size"));
					camInfo.highSize = cursor.getString(cursor.getColumnIndex("high_size"));
					camInfo.connectType = cursor.getInt(cursor.getColumnIndex("connect_type"));
					camInfo.sizeIdentifier = cursor.getString(cursor.getColumnIndex(
							"size_identifier"));
					// sizeRequired follows size_identifier: an empty string turns it off and any
					// text turns it on. A null column makes length() throw, and the catch returns
					// false with the earlier fields already filled in.
					if(camInfo.sizeIdentifier.length() > 0)
						camInfo.sizeRequired = true;
					else
						camInfo.sizeRequired = false;
					camInfo.sizeOffset1 = cursor.getInt(cursor.getColumnIndex("size_offset1"));
					camInfo.sizeOffset2 = cursor.getInt(cursor.getColumnIndex("size_offset2"));
					camInfo.imageStartOffset = cursor.getInt(cursor.getColumnIndex("start_offset"));
					camInfo.imageEndOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
					ret = true;
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getImageCommand] can't find model, model_id is " + camInfo.modelId);
					return false;
				}	
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				ret = false;
			}
		}
		return ret;	
	}
	
	/**
	 * Does the same lookup as getImageCommand against tb_audiocommand and fills the audio fields.
	 * audio_type and response_type are copied as the stored ints.
	 */
	public boolean getAudioCommand(CamInfo camInfo) {
		CommonUtil.ProcessLog();		
		boolean ret = false;
		if(camInfo.camNo < 0) {
			Debug.logmsg(Debug.ERROR, "[getAudioCommand] camNo is minus, can't find camera info");
		}
		else if(camInfo.modelId.length() < 4) {
			Debug.logmsg(Debug.ERROR, "[getAudioCommand] invalid model_id, model_id is " + camInfo.modelId);
		} else {
			String where = new String("model_id = ?");
			Cursor cursor = null;
			try {
				cursor = database.query("tb_audiocommand", null, where, new String[] {camInfo.modelId},
						null, null, null);
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					camInfo.audioCommand = cursor.getString(cursor.getColumnIndex("command"));
					camInfo.audioConnectType = cursor.getInt(cursor.getColumnIndex("connect_type"));
					camInfo.audioCodecType = cursor.getInt(cursor.getColumnIndex("audio_type"));
					Debug.logmsg(Debug.ERROR, "[getAudioCommand] audioCodecType is " + camInfo.audioCodecType);
					camInfo.audioResponseType = cursor.getInt(cursor.getColumnIndex("response_type"));
					camInfo.audioSizeIdentifier = cursor.getString(cursor.getColumnIndex(
							"size_identifier"));
					// An empty size_identifier clears audioSizeRequired; a null one ends in the
					// catch with false.
					if(camInfo.audioSizeIdentifier.length() > 0)
						camInfo.audioSizeRequired = true;
					else
						camInfo.audioSizeRequired = false;
					camInfo.audioSizeOffset1 = cursor.getInt(cursor.getColumnIndex("size_offset1"));
					camInfo.audioSizeOffset2 = cursor.getInt(cursor.getColumnIndex("size_offset2"));
					camInfo.audioStartOffset = cursor.getInt(cursor.getColumnIndex("start_offset"));
					camInfo.audioEndOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
					ret = true;
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getAudioCommand] can't find audioCommand, model_id is " + camInfo.modelId);
					return false;
				}	
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				ret = false;
			}
		}
		return ret;	
	}
	
	/**
	 * Does the same lookup against tb_miccommand and fills the microphone fields, taking mic_type
	 * into micCodecType.
	 */
	public boolean getMicCommand(CamInfo camInfo) {
		CommonUtil.ProcessLog();
		boolean ret = false;
		if(camInfo.camNo < 0) {
			Debug.logmsg(Debug.ERROR, "[getMicCommand] camNo is minus, can't find camera info");
		}
		else if(camInfo.modelId.length() < 4) {
			Debug.logmsg(Debug.ERROR, "[getMicCommand] invalid model_id, model_id is " + camInfo.modelId);
		} else {
			String where = new String("model_id = ?");
			Cursor cursor = null;
			try {
				cursor = database.query("tb_miccommand", null, where, new String[] {camInfo.modelId},
						null, null, null);
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					camInfo.micCommand = cursor.getString(cursor.getColumnIndex("command"));
					camInfo.micConnectType = cursor.getInt(cursor.getColumnIndex("connect_type"));
					camInfo.micCodecType = cursor.getInt(cursor.getColumnIndex("mic_type"));
					Debug.logmsg(Debug.ERROR, "[getMicCommand] audioCodecType is " + camInfo.micCodecType);
					camInfo.micResponseType = cursor.getInt(cursor.getColumnIndex("response_type"));
					camInfo.micSizeIdentifier = cursor.getString(cursor.getColumnIndex(
							"size_identifier"));
					// As for audio, the flag depends only on whether size_identifier is empty.
					if(camInfo.micSizeIdentifier.length() > 0)
						camInfo.micSizeRequired = true;
					else
						camInfo.micSizeRequired = false;
					camInfo.micSizeOffset1 = cursor.getInt(cursor.getColumnIndex("size_offset1"));
					camInfo.micSizeOffset2 = cursor.getInt(cursor.getColumnIndex("size_offset2"));
					camInfo.micStartOffset = cursor.getInt(cursor.getColumnIndex("start_offset"));
					camInfo.micEndOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
					ret = true;
					cursor.close();
				} else {
					cursor.close();
					Debug.logmsg(Debug.ERROR, "[getMicCommand] can't find micCommand, model_id is " + camInfo.modelId);
					return false;
				}	
			} catch (Exception e) {
				CommonUtil.Exception(e, mContext.getClass().getName());
				ret = false;
			}
		}
		return ret;	
	}
	
	/**
	 * Returns the command text for one model and control id from the first matching row. The
	 * result is an empty string when there is no row or the query fails. model_id is bound as a
	 * parameter, while control_id is written into the SQL as a quoted number.
	 */
	public String getControlCommand(String modelId, int controlId) {
		CommonUtil.ProcessLog();
		
		String ret = new String();
		String[] select = new String[] {"command"};
		String where = new String("model_id = ? AND control_id = '" + controlId + "'");
		Cursor cursor = null;
		try {
			cursor = database.query("tb_controlcommand", select, where, new String[] {modelId},
					null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = cursor.getString(0);
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[getCotrolCommand] can't find command, modelId: " +
						modelId + ", controlId: " + controlId);
				return ret;
			}	
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return ret;
		}
		cursor.close();
		return ret;	
	}
	
	/**
	 * Reports whether the response column for the model and control is exactly 1. No row or a
	 * query error gives false.
	 */
	public boolean isCtlResponseRequired(String modelId, int controlId) {
		CommonUtil.ProcessLog();

		boolean ret = false;
		int response = 0;
		String[] select = new String[] {"response"};
		String where = new String("model_id = ? AND control_id = '" + controlId + "'");
		Cursor cursor = null;
		try {
			cursor = database.query("tb_controlcommand", select, where, new String[] {modelId},
					null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				response = cursor.getInt(0);
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[isCtlResponseRequired] can't find response, modelId: " +
						modelId + ", controlId: " + controlId);
				return false;
			}		
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		cursor.close();
		ret = (response == 1);
		return ret;	
	}

	/**
	 * Returns every cam_no as text, in the same cam_order order that getCameraList and
	 * getCamInfoFromIndex use.
	 */
	public ArrayList<String> getCamNoList() {
		CommonUtil.ProcessLog();
		ArrayList<String> ret = new ArrayList<String>();

		String[] select = new String[] {"cam_no"};
		try {
			Cursor cursor = this.database.query("tb_camera_list", select, null,
					null, null, null, "cam_order");
			
			while (cursor.moveToNext()) {
				ret.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Decodes the first stored image for the camera. null means no row, a failed query, or bytes
	 * that BitmapFactory cannot decode, since decodeByteArray returns null for those.
	 */
	public Bitmap getCamImage(int camNo) {
		CommonUtil.ProcessLog();
		
		Bitmap theImage = null;
		String[] select = new String[] {"image"};
		String where = new String("cam_no = '" + camNo + "'");
		Cursor cursor;
		try {
			cursor = this.database.query("tb_image", select, where,
					null, null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				byte[] imageBytes = cursor.getBlob(0);
				theImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[getCamImage] can't find image, camNo: " + camNo);
				return null;
			}	
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return null;
		}
		cursor.close();
		return theImage;	
	}
	
	/**
	 * Encodes the bitmap as PNG and inserts it with a compiled statement; PNG is lossless, so the
	 * quality argument has no effect. The insert never removes an existing row for camNo, so
	 * replacing an image needs deleteCamImage first, because getCamImage reads only the first
	 * matching row. A null image stores nothing yet still returns true. An insert error is not
	 * caught here.
	 */
	public boolean setCamImage(int camNo, Bitmap image) {
		CommonUtil.ProcessLog();
		if(image != null){
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			// VALUES(?,?) is positional, so tb_image must have exactly two columns: the first
			// receives camNo and the second the PNG bytes.
			SQLiteStatement insertStmt = this.database.compileStatement("INSERT INTO tb_image VALUES(?,?)");
			insertStmt.clearBindings();
			insertStmt.bindLong(1, camNo);
			insertStmt.bindBlob(2, byteArray);
			insertStmt.executeInsert();
			insertStmt.close();
		}
		return true;
	}
	
	/**
	 * Deletes every image row for the camera and always returns true. SQL errors are not caught
	 * and reach the caller.
	 */
	public boolean deleteCamImage(int camNo) {
		CommonUtil.ProcessLog();
		
		this.database.execSQL("DELETE FROM tb_image WHERE cam_no = '" + camNo + "';");
		return true;
	}
	
	/**
	 * Writes each camera's position in the list as its cam_order, so the list order becomes the
	 * stored order, numbered 0 to n-1. Example: a list holding cam_no 7 then 3 gives camera 7
	 * order 0 and camera 3 order 1. A failure returns false and leaves earlier rows already
	 * renumbered.
	 */
	public boolean setCameraOrder(ArrayList<HashMap<String, String>> cameraNameList){
		CommonUtil.ProcessLog();
		
		try {
			for (int i = 0; i < cameraNameList.size(); i++) {
				ContentValues newValues = new ContentValues();
				newValues.put("cam_order", i);
				String where = new String("cam_no = '" +
						cameraNameList.get(i).get("cam_no") + "'");
				int res = this.database.update("tb_camera_list", newValues,
						where, null);
				newValues.clear();
				if(res < 0) {
					Debug.logmsg(Debug.ERROR, "db update camera info to tb_camera_list fail");
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return false;
	}
	
	/**
	 * Returns the largest cam_no in the table. After an insert by updateCamInfo or importCamInfo,
	 * this is the new camera whenever the table hands out increasing numbers. -1 comes back on a
	 * query error or when no result row is returned.
	 */
	public int getLastInsertedCamNo() {
		CommonUtil.ProcessLog();
		
		int camNo = -1;
		String[] select = new String[] {"MAX(cam_no)"};
		try {
			Cursor cursor = this.database.query("tb_camera_list", select, null,
					null, null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				camNo = cursor.getInt(0);
				cursor.close();
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[getLastInsertedCamNo] error");
				return -1;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return -1;
		}
		return camNo;
	}
	
	/**
	 * Reports the isserverpush value for the model. Rows are scanned and the last one decides,
	 * with non-zero meaning true. No row or a failed query gives false.
	 */
	public boolean isServerPush(String modelId) {
		boolean isServerPush = false;
		try {
			Cursor c = this.database.rawQuery("SELECT isserverpush from tb_serverpush WHERE (modelId = ?);",
					new String[] {modelId});
			
			while(c.moveToNext()) {
				if(c.getInt(0) == 0)
					isServerPush = false;
				else
					isServerPush = true;
			}
			c.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return isServerPush;
	}

	/**
	 * True only when the camera has exactly 15 preset name rows, the number createPresetNameList
	 * inserts; 14 or 16 rows both give false.
	 */
	public boolean isCustomPresetExist(int camNo) {
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		String[] select = new String[] {"COUNT(preset_no)"};
		String where = new String("cam_no = '" + camNo + "'");
		
		try {
			Cursor cursor = this.database.query("tb_preset_name", select, where,
					null, null, null, null);

			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				int presetCount = cursor.getInt(0);
				cursor.close();
				ret = (presetCount == 15);
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[isCustomPresetExist] can't find presetCount, camNo: " + camNo);
				return ret;
			}	
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return ret;
		}
		return ret;
	}
	
	/**
	 * Returns the stored preset names for the camera sorted by preset_no, each as a map holding
	 * preset_no and preset_name.
	 */
	public ArrayList<HashMap<String, String>> getPresetNameList(int camNo) {
		CommonUtil.ProcessLog();
		
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String,String>>();
		String where = new String("cam_no = '" + camNo + "'");

		int presetCount = 0;
		try {
			Cursor cursor = this.database.query("tb_preset_name", null, where, null, null, null,
					"preset_no");
			
			while (cursor.moveToNext()) {
				presetCount ++;
				HashMap<String, String> detailDic = new HashMap<String, String>();
				detailDic.put("preset_no", cursor.getString(
						cursor.getColumnIndex("preset_no")));
				detailDic.put("preset_name", cursor.getString(
						cursor.getColumnIndex("preset_name")));
				ret.add(detailDic);
			}
			cursor.close();
			
			// No stored names yet: return 15 empty entries numbered from 31
			if(presetCount == 0 ) {

				// The placeholders run from 31 to 45 and are not saved to the table.
				// createPresetNameList writes the same numbers when it stores them.
				for (int i = 0; i < 15; i++) {
					HashMap<String, String> detailDic = new HashMap<String, String>();
					detailDic.put("preset_no", String.valueOf(i + 31));
					detailDic.put("preset_name", "");
					ret.add(detailDic);
				}
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns the name of one preset, or null when the row is missing or the query fails. An empty
	 * string means the row exists with no name.
	 */
	public String getPresetName(int presetNo, int camNo) {
		CommonUtil.ProcessLog();
		
		String ret = null;
		String[] select = new String[] {"preset_name"};
		String where = new String("cam_no = '" + camNo + "' AND preset_no = '" + presetNo + "'");

		try {
			Cursor cursor = this.database.query("tb_preset_name", select, where,
					null, null, null, null);
			
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = cursor.getString(0);
				cursor.close();
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[getPresetName] can't find presetid, camNo: " + camNo + ", presetNo: " + presetNo);
			}

		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Inserts 15 empty-named presets numbered 31 to 45 for the camera: i 0 gives 31 and i 14 gives
	 * 45. A failed insert ends the loop with false and keeps the rows written so far.
	 */
	public boolean createPresetNameList(int camNo) {
		CommonUtil.ProcessLog();
		
		try {
			for (int i = 0; i < 15; i++) {
				
				ContentValues newValues = new ContentValues();
				newValues.put("cam_no", camNo);
				newValues.put("preset_no", i + 31);
				newValues.put("preset_name", "");
				long res = this.database.insert("tb_preset_name", null,
						newValues);
				newValues.clear();
				if(res < 0) {
					Debug.logmsg(Debug.ERROR, "db insert preset name to tb_preset_name fail");
					return false;
				}
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		return true;
	}
	
	/**
	 * Renames existing presets using the preset_no in each map. A row that does not exist yet
	 * changes nothing and still counts as success, so the rows must already be there, from
	 * createPresetNameList or insertPresetNameList, for names to be kept. An exception stops the
	 * loop with false.
	 */
	public boolean updatePresetNameList(ArrayList<HashMap<String, String>> presetNameList, int camNo) {
		CommonUtil.ProcessLog();
		
		try {
			for (int i = 0; i < presetNameList.size(); i++) {
				HashMap<String, String> detailDic = presetNameList.get(i);
				Debug.logmsg(Debug.DEBUG, "detailDic is " + detailDic.toString());
				ContentValues newValues = new ContentValues();
				newValues.put("preset_name", detailDic.get("preset_name"));
				String where = new String("cam_no = '" + camNo + "' AND preset_no = '" +
						detailDic.get("preset_no") + "'");
				int res = this.database.update("tb_preset_name", newValues,
						where, null);
				newValues.clear();
				if(res < 0) {
					Debug.logmsg(Debug.ERROR, "db update presetName List to tb_preset_name fail");
					return false;
				}
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		return true;
	}
	
	/**
	 * Renames one preset. A missing row changes nothing and still returns true.
	 */
	public boolean updatePresetName(String presetName, int presetNo, int camNo) {
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("preset_name", presetName);
			String where = new String("cam_no = '" + camNo + "' AND preset_no = '" + presetNo + "'");
			int res = this.database.update("tb_preset_name", newValues,
					where, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update presetName to tb_preset_name fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}

	/**
	 * Inserts one row per map with the camera number, the map's preset_no and its name; preset_no
	 * is written as the text taken from the map. The first failed insert stops the loop with false
	 * and keeps earlier rows.
	 */
	public boolean insertPresetNameList(ArrayList<HashMap<String, String>> presetNameList, int camNo) {
		CommonUtil.ProcessLog();
		
		try {
			for (int i = 0; i < presetNameList.size(); i++) {
				HashMap<String, String> detailDic = presetNameList.get(i);
				Debug.logmsg(Debug.DEBUG, "detailDic is " + detailDic.toString());
				ContentValues newValues = new ContentValues();
				newValues.put("cam_no", camNo);
				newValues.put("preset_no", detailDic.get("preset_no"));
				newValues.put("preset_name", detailDic.get("preset_name"));
				long res = this.database.insert("tb_preset_name", null,
						newValues);
				newValues.clear();
				if(res < 0) {
					Debug.logmsg(Debug.ERROR, "db insert presetName List to tb_preset_name fail");
					return false;
				}
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		return true;
	}

	/**
	 * Deletes all preset name rows for the camera. Errors are not caught here, which is why a
	 * failure here inside deleteCamera reaches that method's caller.
	 */
	public boolean deletePresetNameList(int camNo) {
		CommonUtil.ProcessLog();
		
		this.database.execSQL("DELETE FROM tb_preset_name WHERE cam_no = '" + camNo + "';");
		return true;
	}
	
	/**
	 * True when the camera has at least one tb_preset_scan row. Rows are counted by stepping
	 * through the cursor rather than with COUNT.
	 */
	public boolean hasPresetScanList(int camNo) {
		CommonUtil.ProcessLog();
		
		int matchCount = 0;
		boolean ret = false;
		String[] select = new String[] {"preset_no"};
		String where = new String("cam_no = '" + camNo + "'");

		try {
			Cursor cursor = this.database.query("tb_preset_scan", select, where,
					null, null, null, null);
			
			while (cursor.moveToNext()) {
				++matchCount;
			}
			cursor.close();

			ret = (matchCount != 0);
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Inserts 15 scan rows numbered 1 to 15 with is_set "0". These numbers are separate from the
	 * 31 to 45 range used for preset names. A failed insert stops the loop with false.
	 */
	public boolean createPresetScanList(int camNo) {
		CommonUtil.ProcessLog();
		
		try {
			for (int i = 0; i < 15; i++) {
				ContentValues newValues = new ContentValues();
				newValues.put("cam_no", camNo);
				newValues.put("preset_no", i + 1);
				newValues.put("is_set", "0");
				long res = this.database.insert("tb_preset_scan", null,
						newValues);
				newValues.clear();
				if(res < 0) {
					Debug.logmsg(Debug.ERROR, "db insert preset scan list to tb_preset_scan fail");
					return false;
				}
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
		return true;	
	}
	
	/**
	 * Marks one scan preset as set by writing "1" to is_set, and never clears the mark. A missing
	 * row changes nothing yet returns true.
	 */
	public boolean setPresetScanNo(int presetNo, int camNo) {
		CommonUtil.ProcessLog();
		
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("is_set", "1");
			String where = new String("cam_no = '" + camNo + "' AND preset_no = '" + presetNo + "'");
			int res = this.database.update("tb_preset_scan", newValues,
					where, null);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db update isSet to tb_preset_scan fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * Returns the preset_no of every scan row marked is_set '1' for the camera. No ORDER BY is
	 * given, so the order is whatever SQLite returns.
	 */
	public ArrayList<String> getPresetScanList(int camNo) {
		CommonUtil.ProcessLog();
		
		ArrayList<String> ret = new ArrayList<String>();
		String[] select = new String[] {"preset_no"};
		String where = new String("cam_no = '" + camNo + "' AND is_set = '1'");

		try {
			Cursor cursor = this.database.query("tb_preset_scan", select,
					where, null, null, null, null);
			
			while (cursor.moveToNext()) {
				ret.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;	
	}
	
	/**
	 * Deletes decibel samples older than seven days before now. The dates are compared as text,
	 * which matches time order because the format is zero-padded and runs from year down to
	 * second.
	 */
	public boolean deleteOldDecibelData() {
		CommonUtil.ProcessLog();
		
		Date today = new Date();
		// 60000 * 60 * 24 * 7 is 604,800,000 milliseconds, which is seven days and still fits in
		// an int.
		Date target = new Date(today.getTime() - 60000 * 60 * 24 * 7);
		// Uses the default locale and time zone, as the other decibel formatters do, so stored
		// strings must be written in that zone for the comparison to match.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = df.format(target);
		Debug.logmsg(Debug.DEBUG, "deleteOldDecibelData query: " + dateString);

		this.database.execSQL("DELETE FROM tb_audio_decibel WHERE (date <  '" + dateString + "');");
		return true;
	}

	/**
	 * Appends one sample row. dateString should follow yyyy-MM-dd HH:mm:ss, because
	 * deleteOldDecibelData, getFirstDate and getDecibel compare or parse the column in that form.
	 */
	public boolean setDecibel(float decibel, String dateString, int camNo) {
		boolean ret = false;
		try {
			ContentValues newValues = new ContentValues();
			newValues.put("cam_no", camNo);
			newValues.put("date", dateString);
			newValues.put("decibel", decibel);
			long res = this.database.insert("tb_audio_decibel", null, newValues);
			newValues.clear();
			if(res < 0) {
				Debug.logmsg(Debug.ERROR, "db insert decibel to tb_audio_decibel fail");
			}
			else {
				ret = true;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return ret;
	}
	
	/**
	 * True when the camera has at least one decibel row. COUNT always yields one row, so the else
	 * branch only guards against an unexpected empty cursor.
	 */
	public boolean hasDecibelData(int camNo) {
		CommonUtil.ProcessLog();

		boolean ret = false;
		String[] select = new String[] {"COUNT(date)"};
		String where = new String("cam_no = '" + camNo + "'");
		
		try {
			Cursor cursor = this.database.query("tb_audio_decibel", select, where,
					null, null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				int matchCount = cursor.getInt(0);
				cursor.close();
				ret = (matchCount > 0);
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[hasDecibelData] can't find date, camNo: " + camNo);
				return ret;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return ret;
		}
		return ret;
	}
	
	/**
	 * Returns the earliest sample time for the camera by taking MIN over the text column and
	 * parsing it back with the seconds format. A string that does not parse gives null.
	 */
	public Date getFirstDate(int camNo) {
		String[] select = new String[] {"MIN(date)"};
		String where = new String("cam_no = '" + camNo + "'");
		String firstDateStr = null;
		try {
			Cursor cursor = this.database.query("tb_audio_decibel", select, where,
					null, null, null, null);
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				firstDateStr = cursor.getString(0);
				cursor.close();
			} else {
				cursor.close();
				Debug.logmsg(Debug.ERROR, "[getFirstDate] can't find min date, camNo: " + camNo);
				return null;
			}
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return null;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date result = null;
		try {
			result = df.parse(firstDateStr);
		} catch (ParseException e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		return result;
	}
	
	/**
	 * Builds the audio level series for a window of period minutes starting at fromDateStr, given
	 * as yyyy-MM-dd HH:mm. Each stored sample lands in a per-second slot, seconds without a sample
	 * count as 0, and the slots are then summed into buckets. A start that does not parse gives
	 * null, while a query error gives an empty list.
	 */
	public ArrayList<String> getDecibel(String fromDateStr, int period, int camNo) {
		int seconds = 0;
		float decibel = 0;
		float decibelSum = 0;
		ArrayList<Float> decibelArray = new ArrayList<Float>();
		ArrayList<String> ret = new ArrayList<String>();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date fromDate;
		try {
			fromDate = df.parse(fromDateStr);
		} catch (ParseException e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return null;
		}
		// The window ends on its last whole second: period 60 adds 1000 * 3599 = 3,599,000 ms, so
		// a start at 10:00 ends at 10:59:59. The multiplication uses int arithmetic and stays in
		// range only while period is below 35,792.
		Date toDate = new Date(fromDate.getTime() + 1000 * (period * 60 - 1));
		// The :00 and :59 in these patterns are literal digits, not pattern letters, so the bounds
		// cover the whole first and last minute. With period 60 from 10:00, the text range is
		// 10:00:00 to 10:59:59, so every matching sample maps to a slot from 0 to 3599.
		df.applyPattern("yyyy-MM-dd HH:mm:00");
		String startDateString = df.format(fromDate);
		df.applyPattern("yyyy-MM-dd HH:mm:59");
		String toDateString = df.format(toDate);

		String[] select = new String[] {"date", "decibel"};
		String where = new String("(date >= '" + startDateString + "') AND " +
				"(date <= '" + toDateString + "') AND " +
				"(cam_no = '" + camNo + "')");

		df.applyPattern("yyyy-MM-dd HH:mm:ss");
		
		// One slot per second of the window: period 60 gives 3600 slots, all starting at 0.
		for(int i = 0; i< period * 60; i++)
			decibelArray.add(0f);

		try {
			Cursor cursor = this.database.query("tb_audio_decibel", select, where,
					null, null, null, null);

			while (cursor.moveToNext()) {
				Date paramDate = df.parse(cursor.getString(0));
				// The offset from the start picks the slot: with a 10:00 start, a sample at
				// 10:01:30 is 90 seconds in and goes to slot 90. When two samples share a second,
				// the one read later stays.
				long dateDuration = paramDate.getTime() - fromDate.getTime();
				seconds = (int)(dateDuration / 1000);
				decibel = cursor.getFloat(1);
				decibelArray.set(seconds, decibel);
			}
			cursor.close();
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return ret;
		}

		// one value is emitted every (period / 10) seconds
		for (int i = 0; i < period * 60; i++) {
			// The else branch closes a bucket. The sample at every (period / 10)-th index is added
			// to the sum, then the value 10 * decibelSum / period is emitted and the sum starts
			// again. With period 60 the bucket is 6 seconds, so 3600 slots give 600 values, and 10
			// * sum / 60 equals sum / 6. The caller must pass a period of at least 10, because
			// period / 10 is used as an integer divisor here.
			if((i+1) % (period / 10) != 0) {
				// Slots before a bucket's last one are only added to the running sum. With period
				// 20 each bucket is 2 seconds, so 1200 slots yield 600 values, each 10 * sum / 20,
				// which is sum / 2. For any period that is a multiple of 10, the result holds 600
				// values.
				decibelSum = decibelSum + decibelArray.get(i);
			} else {
				decibelSum = decibelSum + decibelArray.get(i);
				// Missing seconds add 0 to the sum, so a bucket with fewer samples yields a lower
				// value; the sum is divided by period / 10, not by the number of samples present.
				ret.add(String.valueOf(10 * decibelSum / period));
				decibelSum = 0;
			}
		}
		return ret;
	}
}
