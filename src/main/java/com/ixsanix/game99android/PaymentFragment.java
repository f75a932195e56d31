/*
 * Shows the purchasable packs in a list under a header with a back button, and turns row taps into
 * purchase calls on the host activity. onCreateView inflates the layout and calls initialize,
 * which sizes the header from the action bar height, fills paymentListItems and attaches
 * PaymentItemAdapter to that same list. updateUI later refills the list in place and notifies the
 * adapter. The premium row is listed only when the activity reports the user is not premium, so
 * the click handler maps list positions to purchase indexes differently in the two cases. onResume
 * reports a screen view to the application's tracker.
 */
package com.ixsanix.game99android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class PaymentFragment extends Fragment {
    /**
     * Holds the same ArrayList as paymentListItems, so updateUI only needs to notify it after
     * changing that list.
     */
    private PaymentItemAdapter paymentItemAdapter;
    private ArrayList<Item> paymentListItems;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Crashlytics.log(Log.ERROR, "PAYMENTFRAGMENT", "On Create View");
        View rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        initialize(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(Log.ERROR, "PAYMENTFRAGMENT","On Resume");
        Game99Application.tracker.setScreenName("Purchase View - Android");
        Game99Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds the header and the pack list. It must run before updateUI, which reuses
     * paymentListItems and paymentItemAdapter.
     */
    @SuppressLint("InflateParams")
	public void initialize(View rootView) {
        Crashlytics.log(Log.ERROR, "PAYMENTFRAGMENT","Initialize");
        // Cached so the click listeners and updateUI reuse it; they assume the fragment is
        // attached to a MainActivity.
        mainActivity = (MainActivity) getActivity();
        ListView paymentListView = (ListView) rootView.findViewById(R.id.paymentList);
        // Inflated with no parent, which is why InflateParams is suppressed, so the layout params
        // below must be set explicitly.
        View mPlaceHolderView = mainActivity.getLayoutInflater().inflate(R.layout.view_payment_placeholder, null, false);
        RelativeLayout paymentHeaderView = (RelativeLayout)mPlaceHolderView.findViewById(R.id.payment_header_rl);
        // The header is exactly one action bar tall.
        AbsListView.LayoutParams paymentHeaderParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mainActivity.getActionBarHeight());
        paymentHeaderView.setLayoutParams(paymentHeaderParams);
        ImageView paymentBackBtn = (ImageView)mPlaceHolderView.findViewById(R.id.payment_back_btn);
        // With an action bar of 100 px the button is 36 px wide and 60 px tall, and the 20 px top
        // margin below leaves 20 px beneath it, centring it vertically in the header.
        RelativeLayout.LayoutParams paymentBackBtnParams = new RelativeLayout.LayoutParams((int)(mainActivity.getActionBarHeight() * 0.36),(int)(mainActivity.getActionBarHeight() * 0.6)); //relative layout loyout param yeni nesne oluşturduk ve bu yeni nesneyi oluştururken boyutu verdik
        paymentBackBtnParams.leftMargin = mainActivity.fromDpToPixel(10);
        paymentBackBtnParams.topMargin = (int) (mainActivity.getActionBarHeight() * 0.2);
        paymentBackBtn.setLayoutParams(paymentBackBtnParams);
        // Added before setAdapter, because older ListView versions reject a header added after the
        // adapter; the header takes list position 0.
        paymentListView.addHeaderView(mPlaceHolderView);
        paymentBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
				
			}
		});
        // Built fresh on each call; the adapter keeps a reference to this list, so later refreshes
        // must modify it rather than replace it.
        paymentListItems = new ArrayList<>();
        String gold = getString(R.string.gold);
        Item paymentItem = new Item(350 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_1), "2.00TL");
        Item paymentItem2 = new Item(750 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_2), "4.29TL");
        Item paymentItem3 = new Item(getString(R.string.premium_text), ContextCompat.getDrawable(mainActivity, R.drawable.premium), "6.49TL");
        Item paymentItem4 = new Item(2000 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_4), "10.49TL");
        Item paymentItem5 = new Item(4500 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_5), "18.99TL");
        Item paymentItem6 = new Item(15000 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_6), "39.99TL");
        paymentListItems.add(paymentItem);
        paymentListItems.add(paymentItem2);
        // Premium users do not see the premium row, so the rows after it move up by one position.
        if(!mainActivity.isPremium()) paymentListItems.add(paymentItem3);
        paymentListItems.add(paymentItem4);
        paymentListItems.add(paymentItem5);
        paymentListItems.add(paymentItem6);
        paymentItemAdapter = new PaymentItemAdapter(mainActivity, paymentListItems);
        paymentListView.setAdapter(paymentItemAdapter);
        // The ListView count includes the header, so this logs 7 for a non-premium user and 6 for
        // a premium one.
        Crashlytics.log(Log.ERROR, "PAYMENTFRAGMENT", "Payment List View Count " + paymentListView.getCount());
        paymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                Crashlytics.log(Log.ERROR,"PAYMENTFRAGMENT", "Item Clicked " + position);
                // Positions count the header as 0, and the purchase index always matches a pack's
                // slot in the full non-premium order. Premium list: position 1 and 2 give 0 and 1,
                // and position 3 (2000 gold) gives 3. Non-premium list: position 3 is the premium
                // row, and position 4 (2000 gold) gives 3 via position - 1.
                if(mainActivity.isPremium()) {
                    if (position > 2)
                        mainActivity.buyItem(position);
                    else
                        mainActivity.buyItem(position - 1);
                } else {
                    if(position == 3) {
                        // The premium row starts a separate action instead of buyItem, tagged with
                        // this fragment so the activity knows where the request came from.
                        mainActivity.startActionActivity(getResources().getInteger(R.integer.action_purchase_premium), getString(R.string.tag_fragment_payment));
                    } else {
                        mainActivity.buyItem(position - 1);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the rows with the same rules as initialize, so a change in isPremium adds or
     * removes the premium row without creating a new adapter. It needs initialize to have run
     * first, or paymentListItems and mainActivity are null.
     */
    public void updateUI() {
        Crashlytics.log(Log.ERROR, "PAYMENTFRAGMENT", "Update UI");
        paymentListItems.clear();
        String gold = getString(R.string.gold);
        Item paymentItem = new Item(350 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_1), "2.00TL");
        Item paymentItem2 = new Item(750 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_2), "4.29TL");
        Item paymentItem3 = new Item(getString(R.string.premium_text), ContextCompat.getDrawable(mainActivity, R.drawable.premium), "6.49TL");
        Item paymentItem4 = new Item(2000 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_4), "10.49TL");
        Item paymentItem5 = new Item(4500 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_5), "18.99TL");
        Item paymentItem6 = new Item(15000 + " " + gold, ContextCompat.getDrawable(mainActivity, R.drawable.coin_6), "39.99TL");
        paymentListItems.add(paymentItem);
        paymentListItems.add(paymentItem2);
        if(!mainActivity.isPremium()) paymentListItems.add(paymentItem3);
        paymentListItems.add(paymentItem4);
        paymentListItems.add(paymentItem5);
        paymentListItems.add(paymentItem6);
        // Enough to refresh the view because the adapter's backing list is the one just cleared
        // and refilled.
        paymentItemAdapter.notifyDataSetChanged();
    }

    /**
     * Draws each pack row, reusing recycled row views through a ViewHolder stored in the view's
     * tag.
     */
    private class PaymentItemAdapter extends ArrayAdapter<Item> {

        private final Activity context;
        /**
         * The fragment's paymentListItems, not a copy, so updates made through the fragment show
         * up here.
         */
        private final ArrayList<Item> paymentItems;

        public PaymentItemAdapter(Activity context, ArrayList<Item> paymentItems) {
            super(context, R.layout.list_payment, paymentItems);
            this.context = context;
            this.paymentItems = paymentItems;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            View rowView = view;

            LayoutInflater inflater = context.getLayoutInflater();

            ViewHolder holder;

            // A new row is inflated only when the ListView has no recycled view to hand back;
            // otherwise the child lookups are skipped by reading the holder from the tag.
            if (rowView == null) {

                rowView = inflater.inflate(R.layout.list_payment, null, true);
                holder = new ViewHolder();
                holder.itemTitle = (TextView) rowView.findViewById(R.id.itemTitle);
                holder.itemImage = (ImageView) rowView.findViewById(R.id.itemImage);
                holder.itemPrice = (TextView) rowView.findViewById(R.id.itemPrice);
                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // The ListView passes adapter positions here, which exclude the header, so 0 is the
            // first pack.
            Item item = paymentItems.get(position);

            holder.itemTitle.setText(item.getItemTitle());
            holder.itemImage.setImageDrawable(item.getItemImageDrawable());
            // setBackground exists only from Jelly Bean on, so older devices use the deprecated
            // setBackgroundDrawable with the same bordered drawable.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                holder.itemPrice.setBackgroundDrawable(mainActivity.getBorder(-1, mainActivity.fromDpToPixel(1), getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
            else
                holder.itemPrice.setBackground(mainActivity.getBorder(-1, mainActivity.fromDpToPixel(1), getResources().getColor(R.color.yellow), getResources().getColor(R.color.white)));
            holder.itemPrice.setText(item.getPrice());
            // Set on every call because recycled rows must not keep whatever color was applied
            // earlier.
            holder.itemPrice.setTextColor(getResources().getColor(R.color.yellow));
            return rowView;
        }

        /**
         * Caches a row's child views so getView avoids a findViewById call on each recycled row.
         */
        private class ViewHolder {
            TextView itemTitle;
            ImageView itemImage;
            TextView itemPrice;
        }
    }
}
