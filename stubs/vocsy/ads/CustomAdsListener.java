// Stand-in for the vocsy.ads listener, which no registry serves: called when an ad flow ends.
package vocsy.ads;

public interface CustomAdsListener {
    void onFinish();
}
