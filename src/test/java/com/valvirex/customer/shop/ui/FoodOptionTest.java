package com.valvirex.customer.shop.ui;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydsc.customer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The option picker and the food detail screen. */
public class FoodOptionTest extends ShopTestBase {

    private View menuRow(ShopActivity2 page, String food) {
        return row((ViewGroup) page.findViewById(R.id.pinnedListView), R.id.shop_food_name, food);
    }

    /** Opens the option picker from the spec button and returns it laid out. */
    private Dialog pickOptions(View specButton) throws Exception {
        specButton.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps + on the option row named option inside the picker. */
    private void plus(Dialog dialog, String option) {
        ViewGroup groups = (ViewGroup) dialog.findViewById(R.id.option_container);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) groups.getChildAt(i);
            for (int j = 0; j < group.getChildCount(); j++) {
                TextView name = (TextView) group.getChildAt(j).findViewById(R.id.option_name);
                if (name != null && option.contentEquals(name.getText())) {
                    group.getChildAt(j).findViewById(R.id.btnIncrease).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + option);
    }

    @Test
    public void pickedOptionsGoToTheCartAsTheirOwnLine() throws Exception {
        ShopActivity2 page = openShop(1);
        View cart = page.findViewById(R.id.shop_cart);
        Dialog dialog = pickOptions(menuRow(page, "水煮鱼").findViewById(R.id.btn_select_spec));
        assertEquals("水煮鱼", text(dialog.getWindow().getDecorView(), R.id.dialog_option_name));
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.option_container)).getChildCount());

        dialog.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("请选择辣度", ShadowToast.getTextOfLatestToast());
        plus(dialog, "微辣");
        plus(dialog, "特辣");
        assertEquals("辣度最多选1项", ShadowToast.getTextOfLatestToast());
        plus(dialog, "加豆芽");
        plus(dialog, "加豆芽");
        plus(dialog, "加鱼片");
        assertEquals("加料最多选2项", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.add_to_cart_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", text(cart, R.id.food_count));
        assertEquals("合计 $18.00", text(cart, R.id.shop_cart_price));

        dialog = pickOptions(menuRow(page, "水煮鱼").findViewById(R.id.btn_select_spec));
        plus(dialog, "特辣");
        dialog.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("2", text(cart, R.id.food_count));
        assertEquals("合计 $33.00", text(cart, R.id.shop_cart_price));
        cart.findViewById(R.id.icon_shop_cart).performClick();
        settle();
        ViewGroup lines = (ViewGroup) cart.findViewById(R.id.food_recycle_view);
        assertEquals(2, lines.getChildCount());
        assertEquals("辣度: 微辣    加料: 加豆芽    ", text(lines.getChildAt(0), R.id.dialog_food_desc));
        assertEquals("18.00", text(lines.getChildAt(0), R.id.price));
        assertEquals("辣度: 特辣    ", text(lines.getChildAt(1), R.id.dialog_food_desc));
    }

    @Test
    public void groupMinimumsAndUncappedGroups() throws Exception {
        serveData(data -> shop(data, 1).getAsJsonArray("menu").get(0).getAsJsonObject().getAsJsonArray("items")
                .get(0).getAsJsonObject().getAsJsonArray("option_groups").get(1).getAsJsonObject()
                .addProperty("min", 2));
        ShopActivity2 page = openShop(1);
        Dialog dialog = pickOptions(menuRow(page, "水煮鱼").findViewById(R.id.btn_select_spec));
        plus(dialog, "微辣");
        plus(dialog, "加豆芽");
        dialog.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("加料至少选2项", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        plus(dialog, "加鱼片");
        dialog.findViewById(R.id.add_to_cart_btn).performClick();
        assertFalse(dialog.isShowing());

        page = openShop(2);
        dialog = pickOptions(menuRow(page, "叉烧饭").findViewById(R.id.btn_select_spec));
        ShadowToast.reset();
        for (int i = 0; i < 4; i++) {
            plus(dialog, "奶茶");
        }
        assertEquals(0, ShadowToast.shownToastCount());
        dialog.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("合计 $25.00", text(page.findViewById(R.id.shop_cart), R.id.shop_cart_price));
    }

    @Test
    public void foodDetailShowsTheTappedFoodWithItsOwnCartBar() throws Exception {
        ShopActivity2 page = openShop(1);
        menuRow(page, "宫保鸡丁").findViewById(R.id.container).performClick();
        FoodDetailActivity detail = next(page, FoodDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("宫保鸡丁", text(root, R.id.food_detail_name));
        assertEquals("花生香脆", text(root, R.id.food_detail_desc));
        assertEquals("12.50", text(root, R.id.food_detail_price));
        assertFalse(root.findViewById(R.id.group_buy_view_group).isShown());
        root.findViewById(R.id.food_count_selector).findViewById(R.id.btnIncrease).performClick();
        View cart = root.findViewById(R.id.food_detail_shop_cart);
        assertEquals("1", text(cart, R.id.food_count));
        assertEquals("合计 $12.50", text(cart, R.id.shop_cart_price));

        menuRow(page, "水煮鱼").findViewById(R.id.container).performClick();
        detail = next(page, FoodDetailActivity.class);
        root = detail.getWindow().getDecorView();
        assertEquals("15.00", text(root, R.id.food_detail_price));
        TextView basePrice = (TextView) root.findViewById(R.id.price);
        assertTrue(basePrice.isShown());
        assertEquals("18.00", basePrice.getText().toString());
        assertTrue((basePrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertFalse(root.findViewById(R.id.food_count_selector).isShown());
        Dialog dialog = pickOptions(root.findViewById(R.id.btn_select_spec));
        assertEquals("水煮鱼", text(dialog.getWindow().getDecorView(), R.id.dialog_option_name));
        plus(dialog, "微辣");
        dialog.findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("2", text(root.findViewById(R.id.food_detail_shop_cart), R.id.food_count));
    }
}
