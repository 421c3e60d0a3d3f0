/*
 * Shows a list of promoted apps parsed from a JSON source, either as a horizontal strip of at most
 * ten or as a full vertical list. A row tap goes to SuperActivity.openAppOrMarket, and the
 * adapter's item action goes to openItem. Both cast the hosting activity to SuperActivity.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.activity.SuperActivity;

import java.util.ArrayList;

import unnamed.ItemAdapter;
import unnamed.JsonSource;
import unnamed.PromoAdapter;
import unnamed.PromoApp;
import unnamed.PromoListParser;

public class PromoAppTabView extends AbstractTabView<PromoApp> implements ItemAdapter.ItemClickListener {

    private boolean horizontal;
    private PromoAdapter adapter;

    public PromoAppTabView( Activity activity, boolean horizontal) {
        super(activity);
        this.horizontal = horizontal;
        this.getData();
    }

    @Override
    public void onItemClick(View v, int position) {
        if (adapter != null) {
            // The adapter exists only after showTabs has built it.
            PromoApp app = adapter.getItem(position);
            ((SuperActivity) activity).openAppOrMarket(app, false);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }

    @Override
    protected ArrayList<PromoApp> fetchData() {
        String json = JsonSource.loadJson(activity, 1002);
        String url = JsonSource.getUrl(1002);
        ArrayList<PromoApp> apps = (ArrayList) new PromoListParser(activity, url).parse(json);
        if (horizontal && !apps.isEmpty()) {
            // Horizontal mode keeps the first ten in order: 14 apps give 10, and 6 give all 6.
            int size = apps.size() < 10 ? apps.size() : 10;
            ArrayList<PromoApp> subset = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                subset.add(apps.get(i));
            }

            // The full parsed list is emptied and only the subset is returned.
            apps.clear();
            return subset;
        }
        return apps;
    }

    @Override
    protected void showTabs(ArrayList<PromoApp> apps) {
        super.showTabs(apps);
        // Any error while building the list is printed and leaves the view without a list.
        try {
            RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setHasFixedSize(true);
            // Orientation follows the constructor flag, and so does the item layout below.
            recyclerView.setLayoutManager(horizontal ?
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) :
                    new LinearLayoutManager(activity));

            (adapter = new PromoAdapter(activity, horizontal ? R.layout.layout_promo_h_item : R.layout.layout_promo_v_item, apps) {
                @Override
                public void onItemAction(View v, PromoApp item) {
                    ((SuperActivity) PromoAppTabView.this.activity).openItem(item);
                }
            }).setItemClickListener(this);

            recyclerView.setAdapter(adapter);
            setGravity(Gravity.TOP);
            addView(recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
