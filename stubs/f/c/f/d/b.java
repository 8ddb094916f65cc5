// Stand-in for TopOn's rewarded video listener (f.c.f.d.b, as the code names it).
package f.c.f.d;

public interface b {
    // load failed
    void a(f.c.c.b.p error);

    // play ended
    void b(f.c.c.b.b adInfo);

    // closed
    void c(f.c.c.b.b adInfo);

    // reward
    void d(f.c.c.b.b adInfo);

    // clicked
    void e(f.c.c.b.b adInfo);

    // play started
    void f(f.c.c.b.b adInfo);

    // play failed
    void g(f.c.c.b.p error, f.c.c.b.b adInfo);

    // loaded
    void h();
}
