/*
 * Contract for any object that reports a name.
 */
package ad.core;

public interface NameProvider {
    String getName();
}
