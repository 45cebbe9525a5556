/*
 * Holds rating counts per star level. Moshi's @Json maps each field to a JSON key named by its
 * digit.
 */
package cmcm.cheetah.dappbrowser.model.network;

import com.squareup.moshi.Json;

public class Stars {

    @Json(name = "5")
    private int five;
    @Json(name = "4")
    private int four;
    @Json(name = "3")
    private int three;
    @Json(name = "2")
    private int two;
    @Json(name = "1")
    private int one;

    /**
     * Maps 1 to 5 onto the matching count, so passing 4 returns four. Any other value, such as 0
     * or 6, leaves count at 0.
     */
    public int getAmountOfOneStarRatings(int starSelection) {
        int count = 0;
        switch (starSelection) {
            case 1: count = one;break;
            case 2: count = two;break;
            case 3: count = three;break;
            case 4: count = four;break;
            case 5: count = five;break;
        }
        return count;
    }

}
