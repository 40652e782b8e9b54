/*
 * Feeds a RecyclerView row of movie covers from a list of Movie objects, with an optional ad slot
 * at position 0 and an optional "show all" tile. getItemCount and getItemViewType fix the
 * positions. onCreateViewHolder builds either an ad holder or a cover holder sized from the image
 * settings. onBindViewHolder maps a position back to a movie, picks its cover by MovieCoverType,
 * and wires click and focus handling. Clicks go to MainActivity to open a movie or the full
 * category list, and focus changes go to the hosting HomeFragment or GenreDetailsFragment.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.ImageSize;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.fragments.GenreDetailsFragment;
import de.lorvitro.android.ics.ui.fragments.HomeFragment;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows movie covers, with an optional ad at position 0 and an optional "show all" tile at
 * position showAllMovieLabelPosition.
 */
public class MovieRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum MovieCoverType {
        /**
         * Each type decides in onBindViewHolder which cover URL and which "show all" drawable are
         * used, and whether the drawee gets the non-portrait hierarchy; GENRE_DETAIL_ALL_MOVIES
         * also switches onCreateViewHolder to the adjusted image size.
         */
        PORTRAIT(1.43F), PORTRAIT_MOVIELIST(1.43f), PORTRAIT_MOVIEFRAGMENT(1.43f), LANDSCAPE(0.400f), GENRE_DETAIL_ALL_MOVIES(0.578125f);
        public float ratio;

        MovieCoverType(float ratio) {
            this.ratio = ratio;
        }

    }

    private static final int VIEW_TYPE_GENRE = 0;
    private static final int VIEW_TYPE_AD = 1;

    /**
     * When true, adapter position 0 is the ad slot and every movie sits one position later; counts
     * and view types read it on each call, so a change needs a notifyDataSetChanged to show.
     */
    public Boolean showAd = false;

    /**
     * Holds the most recently created ad holder; loadAd is called right after it is set.
     */
    private GenreRecyclerViewAdapterAd.AdViewHolder mAdViewHolder;
    private List<Movie> mData = new ArrayList<>();

    private BaseActivity mBaseActivity;
    /**
     * Recomputed each time a cover holder is created and applied to that holder's cover and
     * border.
     */
    private ImageSize imageSize;

    private MovieCoverType mMovieCoverType = MovieCoverType.PORTRAIT;
    private ImageSettings mImageSettings;

    private Fragment fragment;
    /**
     * Passed with mCategoryTitle and mSlug to switchToMovielistFragment when the "show all" tile
     * is clicked; these are read at click time, not at bind time.
     */
    private int mCategoryId = -1;
    private String mCategoryTitle = "";
    public String mSlug = "";
    private int mMargin = 0;

    private boolean isShowAllMovieLabelActive = false;
    /**
     * Compared against raw adapter positions in isShowAllMoviesPosition, and also sets the cap
     * used by getCount.
     */
    public int showAllMovieLabelPosition = 10;

    /**
     * Only read on TV: the first flag sends up-focus from each cover to focus_receiver, the
     * second, checked only when the first is false, sends it to playSmallView.
     */
    private boolean isFirstRowChangeTapUpBehaviour = false;
    private boolean isMovieDetailChangeTapUpBehaviour = false;

    public void setFirstRowChangeTapUpBehaviour(boolean firstRowChangeTapUpBehaviour) {
        isFirstRowChangeTapUpBehaviour = firstRowChangeTapUpBehaviour;
    }

    public void setMovieDetailChangeTapUpBehaviour(boolean movieDetailChangeTapUpBehaviour) {
        isMovieDetailChangeTapUpBehaviour = movieDetailChangeTapUpBehaviour;
    }


    /**
     * The given list is kept by reference, not copied, so the caller, setData and addMovies all
     * work on the same list object.
     */
    public MovieRecyclerViewAdapter(Fragment fragment, BaseActivity baseActivity, List<Movie> data, MovieCoverType movieCoverType, ImageSettings imageSettings, String slug) {
        super();
        mData = data;
        mBaseActivity = baseActivity;
        mMovieCoverType = movieCoverType;
        mImageSettings = imageSettings;
        mSlug = slug;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {

        // Every other position, including the "show all" tile, gets the cover layout.
        if (position == 0 && showAd) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_GENRE;
        }
    }

    public boolean isShowAllMovieLabelActive() {
        return isShowAllMovieLabelActive;
    }

    public void setShowAllMovieLabelActive(boolean showAllMovieLabelActive) {
        isShowAllMovieLabelActive = showAllMovieLabelActive;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        mCategoryTitle = categoryTitle;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<Movie> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    /**
     * Each new movie is inserted at index 0 in turn, so a batch ends up reversed: adding [A, B] to
     * [C] gives [B, A, C]. A movie already inserted from the same batch counts as existing, so
     * duplicate ids inside the batch are dropped too. The current list is changed in place.
     */
    public void addMovies(List<Movie> movies) {
        // prepend only movies whose id is not already in the list
        for (Movie movie : movies) {
            boolean containsMovie = false;
            for (Movie existingMovie : mData) {
                if (movie.id == existingMovie.id) {
                    containsMovie = true;
                    break;
                }
            }
            if (!containsMovie) {
                mData.add(0, movie);
                notifyItemInserted(0);
            }
        }

    }


    public float getMargin() {
        return mMargin;
    }

    public void setMargin(int margin) {
        mMargin = margin;
    }

    /**
     * Returns the live list, so changes made through it bypass the adapter's notify calls.
     */
    public List<Movie> getmData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An ad holder is built only off TV and while showAd is set. Any exception while inflating
        // or in loadAd falls back to the blank holder, and so does every other case.
        if (viewType == VIEW_TYPE_AD) {
            if (!Utils.isTv()) {
                if (showAd) {
                    try {
                        View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_banner_holder_home_genre, parent, false);
                        mAdViewHolder = new GenreRecyclerViewAdapterAd.AdViewHolder(adView);
                        loadAd();
                        return mAdViewHolder;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return Utils.getBlankoViewHolder(parent.getContext());
        }

        // default is genre
        View v = LayoutInflater.from(mBaseActivity).inflate(R.layout.viewholder_film_portrait, parent, false);
        SimpleDraweeView cover = (SimpleDraweeView) v.findViewById(R.id.cover);


        // The adjusted size is used only for the all-movies genre detail type; every other type
        // uses the plain image size.
        if (mMovieCoverType == MovieCoverType.GENRE_DETAIL_ALL_MOVIES) {
            imageSize = Utils.getAdjustedImageSize(mImageSettings);
        } else {
            imageSize = Utils.getImageSize(mImageSettings);
        }

        cover.getLayoutParams().height = imageSize.height;
        cover.getLayoutParams().width = imageSize.width;


        View whiteBorder = v.findViewById(R.id.white_borders);

        // The white border, where the layout has one, gets the cover's exact size so it frames it.
        if (whiteBorder != null) {
            whiteBorder.getLayoutParams().width = imageSize.width;
            whiteBorder.getLayoutParams().height = imageSize.height;
        }

        return new MovieRecyclerViewAdapter.MovieViewholder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Ad holders are not MovieViewholders, so they fall through untouched.
        if (holder instanceof MovieViewholder) {

            final MovieViewholder viewholder = (MovieViewholder) holder;

            try {

                // A position with no movie throws here. The catch below skips it and leaves the
                // holder as it was. The ad slot is skipped, as the sibling adapters do.
                final Movie movie = mData.get(position - (showAd ? 1 : 0));
                String coverUrl = "";
                Uri coverUri = Uri.parse("");
                int showAllImageRes = R.drawable.alle_filme_anzeigen_img_all_seven;
                // Set to 1 for portrait covers and passed on as isPortrait == 0, so LANDSCAPE,
                // GENRE_DETAIL_ALL_MOVIES and PORTRAIT_MOVIEFRAGMENT get the non-portrait drawee
                // hierarchy.
                int isPortrait = 1;

                switch (mMovieCoverType) {

                    case PORTRAIT:
                        coverUrl = movie.listCoverURL;
                        showAllImageRes = R.drawable.alle_filme_anzeigen_artikelbild_ohne_rand;
                        break;
                    case PORTRAIT_MOVIELIST:
                        coverUrl = movie.listCoverURL;
                        showAllImageRes = R.drawable.alle_filme_anzeigen_artikelbild_ohne_rand;
                        break;
                    case PORTRAIT_MOVIEFRAGMENT:
                        coverUrl = movie.listCoverURL;
                        showAllImageRes = R.drawable.alle_filme_anzeigen_img_all_seven_ohne_rand;
                        isPortrait = 0;
                        break;

                    case LANDSCAPE:
                        coverUrl = movie.featuredSevenSmallCoverURL;
                        showAllImageRes = R.drawable.alle_filme_anzeigen_img_all_small_ohne_rand;
                        isPortrait = 0;
                        break;

                    case GENRE_DETAIL_ALL_MOVIES:
                        coverUrl = movie.featuredAllSmallCoverURL;
                        showAllImageRes = R.drawable.alle_filme_anzeigen_img_all_small_ohne_rand;
                        isPortrait = 0;
                        break;
                }

                // A null URL leaves the empty Uri set above, so Uri.parse is never called with
                // null.
                if (coverUrl != null) {
                    coverUri = Uri.parse(coverUrl);
                }
                // The tile replaces the movie's cover with a local drawable. The white border is
                // set to visible or gone on every bind because a recycled holder may move between
                // the tile and a normal position.
                if (isShowAllMoviesPosition(position)) {
                    coverUri = Utils.getRessourceUri(showAllImageRes);
                    if (viewholder.mWhiteBorders != null) {
                        viewholder.mWhiteBorders.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (viewholder.mWhiteBorders != null) {
                        viewholder.mWhiteBorders.setVisibility(View.GONE);
                    }
                }
                viewholder.mCoverImage.setImageURI(coverUri);
                Utils.setSimpleDraweeHierarchy(viewholder.mCoverImage, isPortrait == 0);

                // Each bind installs new listeners that capture this position and its movie,
                // replacing those from the holder's previous use.
                viewholder.mCoverImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Nothing happens outside MainActivity. On TV the fragment's sticky header
                        // manager is cleared before switching. The tile opens the category's movie
                        // list, and any other cover opens that movie's detail with the adapter's
                        // slug.
                        if (mBaseActivity instanceof MainActivity) {

                            if (Utils.isTv()) {
                                if (fragment instanceof HomeFragment) {
                                    ((HomeFragment) fragment).stickyHeaderManager = null;
                                } else if (fragment instanceof GenreDetailsFragment) {
                                    ((GenreDetailsFragment) fragment).stickyHeaderManager = null;
                                }
                            }

                            if (isShowAllMoviesPosition(position)) {
                                ((MainActivity) mBaseActivity).switchToMovielistFragment(mCategoryId, mCategoryTitle, mSlug);
                            } else {
                                ((MainActivity) mBaseActivity).switchToMovieFragment(movie.id, mSlug);
                            }

                        }
                    }
                });

                viewholder.mCoverImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (fragment instanceof HomeFragment) {
                                ((HomeFragment) fragment).onMovieFocused(v, movie);
                            } else if (fragment instanceof GenreDetailsFragment) {
                                ((GenreDetailsFragment) fragment).onMovieFocused(v, movie);
                            }
                        }
                    }
                });

                // Only position 0 sends left-focus to the drawer item; 0 clears any target left
                // over from a previous bind of a recycled holder.
                if (position == 0) {
                    viewholder.mCoverImage.setNextFocusLeftId(R.id.drawerItemTextView);
                } else {
                    viewholder.mCoverImage.setNextFocusLeftId(0);
                }

                if (Utils.isTv() && isFirstRowChangeTapUpBehaviour) {
                    viewholder.mCoverImage.setNextFocusUpId(R.id.focus_receiver);
                } else if (Utils.isTv() && isMovieDetailChangeTapUpBehaviour) {
                    viewholder.mCoverImage.setNextFocusUpId(R.id.playSmallView);
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with the label active and the default position 10, only adapter position 10 is the
     * tile; with the label off, no position is.
     */
    public boolean isShowAllMoviesPosition(int position) {
        return (isShowAllMovieLabelActive && position == showAllMovieLabelPosition);
    }

    @Override
    public int getItemCount() {

        // One item per movie, or per movie up to the capped count when the label is active, and
        // one more for the ad slot at position 0 while showAd is set.
        if (Utils.isTv()) {
            // On TV the label's cap is never applied, so every movie is counted even with the
            // label active.
            return mData.size() + (showAd ? 1 : 0);
        } else {
            return isShowAllMovieLabelActive
                    ? getCount() + (showAd ? 1 : 0)
                    : mData.size() + (showAd ? 1 : 0);
        }
    }

    /**
     * Example: with the tile at 10, 25 movies give 11 and 5 movies give 5. getItemCount then adds
     * one for the ad slot while showAd is set.
     */
    private int getCount() {
        // one past the "show all" position, capped at the number of movies
        int countPlus = showAllMovieLabelPosition + 1;
        return mData.size() <= countPlus ? mData.size() : countPlus;
    }

    /**
     * mCoverImage is filled during ButterKnife.bind. mWhiteBorders is looked up directly and stays
     * null when the layout has no white_borders view, which the bind code checks before each use.
     */
    class MovieViewholder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        SimpleDraweeView mCoverImage;

        View mWhiteBorders;


        public MovieViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mWhiteBorders = itemView.findViewById(R.id.white_borders);
        }
    }

    /**
     * Called once per ad holder created in onCreateViewHolder. It does nothing here, and an
     * exception from it would make onCreateViewHolder return the blank holder.
     */
    public void loadAd() {
        //nothing
    }
}
