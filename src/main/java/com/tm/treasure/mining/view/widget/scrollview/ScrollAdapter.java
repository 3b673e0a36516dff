/*
 * Adapts a list of installed-app models to SAdapter. getView inflates a fresh item view on each
 * call through AppItemHolder, which fills in the name, badge and icon and handles clicks. exchange
 * moves one entry to a new position, renumbers every model's index and saves the whole list to
 * LocalAppCache. appModels stays null until assigned from outside; getCount reports 0 in that
 * case, while getView and exchange need it set. Tapping an item launches that app and starts
 * ScanService for it.
 */
package com.tm.treasure.mining.view.widget.scrollview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.tm.treasure.R;
import com.tm.treasure.mining.ScanService;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

import java.util.List;
import java.util.UUID;

public final class ScrollAdapter implements SAdapter {
    OnDataChangeListener dataChangeListener = null;
    private LayoutInflater inflater;
    private Context context;
    public List<LocalAppModel> appModels;

    public ScrollAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        appModels = null;
    }

    @Override
    public final View getView(int position) {
        View convertView = null;
        // Returns null for a position past the end, or when the context is an Activity that is
        // finishing; no view is reused between calls.
        if (position < appModels.size()) {
            if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                LocalAppModel appModel = appModels.get(position);
                AppItemHolder holder = new AppItemHolder(inflater.inflate(R.layout.mining_app_item, null), appModel);
                convertView = holder.itemView;
                // The tag carries the model so it can be read back from the view.
                convertView.setTag(appModel);
            }
        }
        return convertView;
    }


    @Override
    public final int getCount() {
        return this.appModels == null ? 0 : this.appModels.size();
    }

    @Override
    public final void exchange(int startIndex, int endIndex) {

        // This is a move, not a swap: with [A,B,C,D], exchange(0,2) removes A to get [B,C,D] and
        // then inserts it at 2, giving [B,C,A,D]. endIndex is applied to the shortened list.
        LocalAppModel appModel = appModels.get(startIndex);
        appModels.remove(startIndex);
        appModels.add(endIndex, appModel);
        // Rewrites index to match the list order before saving, so the stored order follows the
        // move.
        for (int i = 0; i < appModels.size(); i++) {
            appModels.get(i).index = i;
        }
        LocalAppCache.getInstance().saveAll(appModels);
    }

    private final class AppItemHolder implements View.OnClickListener {

        public View itemView;
        private LocalAppModel appModel;
        public ImageView iconView;
        public ImageView powerTipView;//算力倍数
        public TextView nameView;

        public AppItemHolder(View convertView, LocalAppModel appModel) {
            this.itemView = convertView;
            this.appModel = appModel;
            iconView = convertView.findViewById(R.id.iv_icon);
            powerTipView = convertView.findViewById(R.id.iv_computing_power_tip);
            // The layout's progress and pause views are hidden, so the item shows only the icon,
            // name and badge.
            convertView.findViewById(R.id.waveProgressbar).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_pause).setVisibility(View.GONE);
            nameView = convertView.findViewById(R.id.tv_name);
            nameView.setText(appModel.appName);
            // A multiple of 0 hides the badge and 1 to 3 each pick a badge image; any other value
            // leaves the badge as the layout inflated it.
            switch (appModel.multiple) {
                case 0:
                    powerTipView.setVisibility(View.GONE);
                    break;
                case 1:
                    powerTipView.setVisibility(View.VISIBLE);
                    powerTipView.setImageResource(R.mipmap.computing_power_tip_1);
                    break;
                case 2:
                    powerTipView.setVisibility(View.VISIBLE);
                    powerTipView.setImageResource(R.mipmap.computing_power_tip_2);
                    break;
                case 3:
                    powerTipView.setVisibility(View.VISIBLE);
                    powerTipView.setImageResource(R.mipmap.computing_power_tip_3);
                    break;
            }
            // A random signature on every load and no disk cache mean the icon is decoded again
            // from iconByte each time instead of being taken from a cached result. It is
            // center-cropped first and then passed to RoundedBitmapTransform with 10.
            Glide.with(context).from(byte[].class).signature(new StringSignature(UUID.randomUUID().toString())).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .load(appModel.iconByte)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedBitmapTransform(context, 10)})
                    .into(iconView);
            convertView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {

            LocalAppModel appModel = this.appModel;
            PackageManager packageManager = context.getPackageManager();
            // This is null when the package has no launchable activity; the user then sees a short
            // toast and no service is started.
            Intent it = packageManager.getLaunchIntentForPackage(appModel.key);
            if (it == null) {
                Toast.makeText(context, "此应用无启动页无法挖矿", Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(it);
                // ScanService receives the package key, app name and multiple as extras named pkg,
                // name and multiple.
                Intent intent = new Intent(context, ScanService.class);
                intent.putExtra("pkg", appModel.key);
                intent.putExtra("name", appModel.appName);
                intent.putExtra("multiple", appModel.multiple);
                context.startService(intent);
            }
        }

    }

    public interface OnDataChangeListener {
        public void ondataChange();
    }

}
