// Stand-in for TopOn's interstitial listener (f.c.d.d.b, as the code names it).
package f.c.d.d;

public interface b {
    // video started
    void a(f.c.c.b.b adInfo);

    // video ended
    void b(f.c.c.b.b adInfo);

    // video error
    void c(f.c.c.b.p error);

    // closed
    void d(f.c.c.b.b adInfo);

    // load failed
    void e(f.c.c.b.p error);

    // shown
    void f(f.c.c.b.b adInfo);

    // clicked
    void g(f.c.c.b.b adInfo);

    void onInterstitialAdLoaded();
}
