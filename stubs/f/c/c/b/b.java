// Stand-in for TopOn's ad info (f.c.c.b.b, as the code names it): the placement the ad came from.
package f.c.c.b;

public class b {
    private final String placementId;

    public b(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + "}";
    }
}
