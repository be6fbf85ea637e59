/*
 * Lists pass term options in a RecyclerView and forwards the rider's choice to the host, which
 * must implement OptionSelectListener. setOptions copies the options and analytics map, then
 * refreshOptions logs a list impression, measures the widest price and feeds both to the adapter.
 * The options and map are saved with the instance state and read back in onViewCreated before the
 * first refresh.
 */
package via.rider.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.adapters.SubscriptionOptionAdapter;
import via.rider.frontend.payment3.TermOption;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.listeners.OptionSelectListener;
import via.rider.util.StringUtils;
import via.rider.util.TypefaceUtils;

public class SubscriptionsListFragment extends Fragment {


	private ArrayList<TermOption> options = new ArrayList<>();
	private HashMap<String, String> eventInfo;
	private OptionSelectListener listener;
	private SubscriptionOptionAdapter adapter;
	private RecyclerView optionsList;

	/**
	 * The widest formatted price, measured with the big price size and light typeface, becomes a
	 * shared width so the price columns line up. Each new maximum adds one density unit. For
	 * widths 80.4 and 95.2 at density 2: 80.4 gives (int) 82.4 = 82, and 95.2 > 82 gives (int)
	 * 97.2 = 97. Null options or amounts count as width 0.
	 */
	private void refreshOptions() {
		if (isAdded()) {
			logListImpression(options.size());

			int maxPriceWidth = 0;
			TextPaint paint = new TextPaint();
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.ride_big_price_size));
			paint.setTypeface(TypefaceUtils.getTypeface(getContext(), getResources().getString(R.string.typeface_light)));
			for (TermOption opt : options) {
				float optPriceWidth = 0;

				if (opt != null && opt.getAmountToPayInCents() != null) {
					optPriceWidth = paint.measureText(StringUtils.formatCents(opt.getAmountToPayInCents().intValue()));
				}

				if (maxPriceWidth < optPriceWidth)
					maxPriceWidth = (int) (optPriceWidth + getResources().getDisplayMetrics().density);
			}

			if (adapter == null) {
				adapter = new SubscriptionOptionAdapter(
						(BaseRiderActivity2) getActivity(),
						options,
						this::onOptionSelected,
						maxPriceWidth);
				optionsList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				// Passes a copy, so later changes to the options field do not change the adapter's
				// list.
				adapter.updateOptions(new ArrayList<>(options), maxPriceWidth);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		listener = (OptionSelectListener) context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subscriptions_list, container, false);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// These keys must match the ones read in onViewCreated.
		outState.putSerializable("event_info_map", eventInfo);
		outState.putSerializable("options", options);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (savedInstanceState != null) {
			this.eventInfo = (HashMap<String, String>) savedInstanceState.getSerializable("event_info_map");
			this.options = (ArrayList<TermOption>) savedInstanceState.getSerializable("options");
		}

		optionsList = view.findViewById(R.id.subscription_options_list);
		// With no item animator, the full notifyDataSetChanged refreshes redraw without change
		// animations.
		optionsList.setItemAnimator(null);

		LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
		optionsList.setLayoutManager(layoutManager);

		// A new view needs a new adapter, so the one bound to the previous RecyclerView is dropped
		// and refreshOptions builds and attaches a fresh one.
		adapter = null;

		refreshOptions();
	}

	private void onOptionSelected(TermOption opt, int position) {
		listener.onOptionSelected(opt, position, false);
	}

	/**
	 * Both collections are copied, and event must not be null.
	 */
	public void setOptions(Collection<TermOption> options, Map<String, String> event) {
		this.options = new ArrayList<>(options);
		this.eventInfo = new HashMap<>(event);
		refreshOptions();
	}

	private void logListImpression(int numItems) {
		// Copies the map so that the item count is not added to the stored eventInfo.
		HashMap<String, String> newMap = new HashMap<>(eventInfo);
		newMap.put("num_items_in_list", String.valueOf(numItems));
		AnalyticsLogger.logCustomProperty("viapass_list_impression", MParticle.EventType.Other, newMap);
	}
}
