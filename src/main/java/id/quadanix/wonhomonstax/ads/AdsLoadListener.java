/*
 * Single-method callback that callers implement to react once configuration loading completes.
 */
package id.quadanix.wonhomonstax.ads;

public interface AdsLoadListener {
    void onConfigLoaded();
}
