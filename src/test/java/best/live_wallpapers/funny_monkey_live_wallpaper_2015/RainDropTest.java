/*
 * Checks that a RainDrop falling through a 20000 px range passes each alpha level of its fade in
 * order, reading the alpha from the class's static paint.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RainDropTest {

    @Test
    public void aFallingDropFadesThroughEveryBand() {
        // Each band of a 20000 px fall is longer than the largest step, so none is skipped.
        RainDrop drop = new RainDrop(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 100, 20000);
        List<Integer> alphas = new ArrayList<Integer>();
        // Only changes in alpha are recorded, so frames within one band add nothing and the loop
        // ends at the ninth distinct level.
        while (alphas.size() < 9) {
            drop.update(true);
            int alpha = RainDrop.paint.getAlpha();
            if (alphas.isEmpty() || alphas.get(alphas.size() - 1) != alpha) {
                alphas.add(alpha);
            }
        }
        assertEquals(Arrays.asList(255, 190, 150, 125, 100, 75, 50, 25, 0), alphas);
    }
}
