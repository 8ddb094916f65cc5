// Stand-in for TopOn's media request info (f.c.c.b.k, as the code names it), which a media
// request creator makes for a splash ad.
package f.c.c.b;

public class k {
}
