package com.melreno.itsmybaby.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * List adapter that adds one ad row after the items when willShowAdd() is true. The ad row comes
 * last, so a row position is the item's index in the subclass's list, and callers may index
 * their own list by position. The ad row is not enabled, so it is never clicked.
 */
public abstract class BaseAdAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;

    protected abstract boolean willShowAdd();

    protected abstract int getItemCountForAdAdapter();

    protected abstract Object getItemForAdAdapter(int position);

    protected abstract long getItemIdForAdAdapter(int position);

    protected abstract View getViewForAdAdapter(int position, View convertView, ViewGroup parent);

    private boolean isAd(int position) {
        return position == getItemCountForAdAdapter();
    }

    @Override
    public int getCount() {
        int count = getItemCountForAdAdapter();
        return willShowAdd() && count > 0 ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? null : getItemForAdAdapter(position);
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -1 : getItemIdForAdAdapter(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isAd(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isAd(position))
            return getViewForAdAdapter(position, convertView, parent);
        if (convertView == null) {
            PublisherAdView adView = new PublisherAdView(parent.getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.loadAd(new PublisherAdRequest.Builder().build());
            convertView = adView;
        }
        return convertView;
    }
}
