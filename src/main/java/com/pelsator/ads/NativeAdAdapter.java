/*
 * Wraps another RecyclerView adapter and mixes native ads into its rows. Ad positions are decided
 * lazily inside getItemViewType. isAdPosition checks whether a position is on the frequency grid
 * and, if the slot is empty or stale, moves an ad from the pending queue into nativeAds. When the
 * queue runs low, it asks subclasses for more through loadAds. Subclasses deliver ads through
 * addAds and draw them in bindAdViewHolder. Every other position maps back to the wrapped adapter
 * by subtracting the number of ads placed before it.
 */
package com.pelsator.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TreeMap;

public abstract class NativeAdAdapter<NativeAd> extends RecyclerView.Adapter
        implements DownloadTask {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Time each ad position was last filled, read by isStale.
     */
    private final SparseArray<Long> loadTimes = new SparseArray<>();
    protected RecyclerView.Adapter wrappedAdapter;
    protected Activity activity;
    protected boolean preloadEnabled;
    protected AdContentFilter contentFilter;
    /**
     * Placed ads keyed by adapter position. A TreeMap lets toWrappedPosition count the entries
     * below a position with subMap.
     */
    private final TreeMap<Integer, NativeAd> nativeAds = new TreeMap<>();
    private ProgressListener listener;
    private String placementId;
    /**
     * Ads delivered by addAds but not yet placed; fillAd takes from the head.
     */
    private final Queue<NativeAd> pendingAds = new LinkedList<>();
    private int frequency = 0;
    /**
     * Frequency is still zero here, so readConfig sets this again.
     */
    private int firstAdPosition = frequency;

    /**
     * isAdPosition never places an ad at exactly this many rows past the wrapped adapter's count.
     */
    private int lookAhead = 5;
    /**
     * maybeLoadAds asks for more only when this many ads or fewer are pending.
     */
    private int minBuffer = 5;
    private int maxLifeMs = 10000;
    /**
     * Counts every ad delivered to addAds, including vetoed batches.
     */
    private int totalLoaded = 0;
    private int insertedCount = 0;
    private AdFilter adFilter;
    /**
     * A load counts as outstanding until addAds runs; after 10 seconds maybeLoadAds may start
     * another anyway.
     */
    private boolean loading = false;
    private boolean refreshEnabled = true;
    private long lastLoadTime = 0;

    public NativeAdAdapter(RecyclerView.Adapter wrappedAdapter,
                           Activity activity) {
        this.wrappedAdapter =  wrappedAdapter;
        this.activity = activity;
        this.readConfig();

        if (wrappedAdapter != null) {
            // Only onChanged is forwarded, so item-level notices from the wrapped adapter do not
            // reach this adapter's observers.
            wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }
    }


    private void readConfig() {
        // Reads frequency, ad lifetime and refresh from resources. The first ad sits at position
        // frequency.
        frequency = activity.getResources().getInteger(R.integer.native_freq);
        maxLifeMs = activity.getResources().getInteger(R.integer.native_max_life);
        firstAdPosition = frequency;
        refreshEnabled = activity.getResources().getBoolean(R.bool.native_refresh);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // An ad is bound only into an AdViewHolder; any other holder falls through to the wrapped
        // adapter.
        if (this.nativeAds.containsKey(position)) {
            NativeAd ad = this.nativeAds.get(position);
            if (AdViewHolder.class.isAssignableFrom(holder.getClass())) {
                this.bindAdViewHolder((AdViewHolder) holder, ad, position);
                return;
            }
        }
        this.wrappedAdapter
                .onBindViewHolder(holder,
                        this.toWrappedPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // View type 1 is reserved for ads, so the wrapped adapter must not use it.
        if (1 == viewType) {
            return this.createAdViewHolder(parent, viewType);
        }
        return wrappedAdapter
                .onCreateViewHolder(parent, viewType);
    }

    private boolean isAdPosition(int position) {
        // Zero turns ads off. Without this check, the modulo by 1 would make every position a
        // slot.
        if (this.frequency == 0) {
            return false;
        }
        boolean desiredSlot = false;
        // Example: with frequency 3, firstAdPosition is 3 and the slots are 3, 7, 11 and so on,
        // one ad after every three content rows.
        if ((position - firstAdPosition) % (frequency + 1) == 0) {
            desiredSlot = true;
        }
        if (position == wrappedAdapter.getItemCount() + lookAhead) {
            desiredSlot = false;
        }

        // An empty or stale slot is refilled here, so the row is an ad only if fillAd actually
        // placed one.
        if (desiredSlot && (!this.nativeAds.containsKey(position) || this.isStale(position))) {
            this.fillAd(position);
        }
        return desiredSlot && this.nativeAds.containsKey(position);
    }

    protected void fillAd(final int position) {
        // With an empty queue nothing is placed, but a load may still be started below.
        if (!pendingAds.isEmpty()) {
            NativeAd ad = this.pendingAds.poll();
            NativeAd prev = this.nativeAds.get(position);
            // An existing ad is replaced only if shouldReplace agrees, and a rejected ad taken
            // from the queue is dropped. Either way, the slot's load time is reset.
            if (prev == null || shouldReplace(prev, ad)) {
                final boolean inserted = prev == null;
                this.nativeAds.put(position, ad);
                // Counts replacements as well as first placements.
                insertedCount++;
                // Posted rather than called directly, because this runs from getItemViewType while
                // RecyclerView is computing layout. A first ad in a slot adds a row; a replacement
                // changes one.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (inserted) {
                            notifyItemInserted(position);
                        } else {
                            notifyItemChanged(position);
                        }
                        if (listener != null) {
                            listener.onStep(NativeAdAdapter.this.getPendingCount());
                            listener.onStopped(insertedCount);
                        }
                    }
                });
            }
            loadTimes.put(position, System.currentTimeMillis());
        }
        maybeLoadAds();
    }

    private boolean isStale(final int position) {
        // Ads never go stale when maxLifeMs is 0 or refresh is enabled. Otherwise, example: an ad
        // placed at time 1000 with maxLifeMs 10000 is stale from time 11000 onward.
        if (this.maxLifeMs == 0 || this.refreshEnabled) return false;
        Long loadTime = loadTimes.get(position);
        boolean stale = loadTime == null
                || loadTime + maxLifeMs <= System.currentTimeMillis();
        // onFinished is posted on each check that finds the slot stale.
        if (stale && listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(position);
                }
            });
        }
        return stale;
    }

    @Override
    public long getItemId(int position) {
        if (this.nativeAds.containsKey(position)) {
            // All ad rows share the id -1.
            return -1;
        }
        return this.wrappedAdapter
                .getItemId(this.toWrappedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // ad slots use view type 1
        if (this.isAdPosition(position)) {
            return 1;
        }
        return this.wrappedAdapter
                .getItemViewType(this.toWrappedPosition(position));
    }

    protected abstract boolean shouldReplace(NativeAd prev, NativeAd next);

    protected void addAds(List<NativeAd> ads) {
        // The filter sees the batch before it is queued. A veto drops the batch, but loading is
        // still cleared and the ads still count toward totalLoaded.
        boolean vetoed = (adFilter != null) && adFilter.interceptAds(this, ads);
        loading = false;
        totalLoaded += ads.size();

        if (vetoed) return;

        pendingAds.addAll(ads);

        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStep(getPendingCount());
                    listener.onStarted(totalLoaded);
                }
            });
        }
    }

    private int toWrappedPosition(int position) {
        if (nativeAds.size() == 0) {
            return position;
        }
        // No ad can sit below firstAdPosition, so earlier positions map unchanged.
        if (position < firstAdPosition) {
            return position;
        }
        // Example: with ads at 3 and 7, position 9 has two ads below it and maps to wrapped row 7.
        return position
                - this.nativeAds.subMap(0, position).size();
    }

    @Override
    public int getItemCount() {
        // Counts only placed ads, so the total grows as fillAd inserts them.
        return this.wrappedAdapter.getItemCount()
                + this.nativeAds.size();
    }

    protected View inflate2(int layoutId, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater.inflate(layoutId, parent, false);
    }

    protected void maybeLoadAds() {
        // Example: with minBuffer 5, six pending ads skip loading. Five or fewer request more,
        // unless a load started less than 10 seconds ago is still outstanding.
        if (getPendingCount() > minBuffer) return;
        if (loading) {
            if (System.currentTimeMillis() - lastLoadTime < 10000) return;
        }

        loading = true;
        loadAds();
        lastLoadTime = System.currentTimeMillis();
    }

    public abstract class AdViewHolder<NativeAd> extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindAd(NativeAd ad);
    }

    @Override
    public void bindActivity(Activity activity) {

    }

    public abstract void loadAds();

    public abstract void bindAdViewHolder
            (AdViewHolder holder, NativeAd ad, int position);

    public void setContentFilter (AdFilterSource contentFilter) {
        // Throws ClassCastException unless the source is an AdContentFilter.
        this.contentFilter = (AdContentFilter) contentFilter;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setAdFilter(AdFilter adFilter) {
        this.adFilter = adFilter;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    protected int getPendingCount() {
        return pendingAds.size();
    }

    public abstract AdViewHolder createAdViewHolder(ViewGroup parent, int viewType);


    public void setMaxLifeMs(int maxLifeMs) {
        this.maxLifeMs = maxLifeMs;
    }

    public boolean hasPendingAds() {
        return !pendingAds.isEmpty();
    }

    public String getPlacementId() {
        return placementId;
    }
}
