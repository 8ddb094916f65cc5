// Stand-in for TopOn's splash listener (f.c.h.d.b, as the code names it).
package f.c.h.d;

public interface b {
    // loaded
    void a();

    // no ad
    void b(f.c.c.b.p error);

    // shown
    void c(f.c.c.b.b adInfo);

    // clicked
    void d(f.c.c.b.b adInfo);

    // dismissed
    void e(f.c.c.b.b adInfo);
}
