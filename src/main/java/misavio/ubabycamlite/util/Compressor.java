/*
 * Abstract base whose subclasses map each 16-bit short sample to an int code.
 */
package misavio.ubabycamlite.util;

abstract class Compressor {

    protected abstract int compress(short sample);
}
