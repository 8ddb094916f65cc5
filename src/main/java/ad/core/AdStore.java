/*
 * Declares ten value getters, two ints and eight strings, that each implementation must supply.
 */
package ad.core;

/**
 * Store and conversion tracking values of one ad: ids, the trace mode and its query names.
 */
public interface AdStore {
    int a();

    int b();

    String c();

    String d();

    String e();

    String f();

    String g();

    String h();

    String i();

    String j();
}
