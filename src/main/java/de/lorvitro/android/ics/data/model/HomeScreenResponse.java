/*
 * Gson model of the home screen payload with three lists: categories, homepage categories and the
 * category index. Accessors derive views from them: the categories without the "Glückskino" entry,
 * that entry's movies as voucher data, the weekly recommendations from the homepage categories,
 * and the homepage categories sorted by sortId.
 */
package de.lorvitro.android.ics.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeScreenResponse {

    @SerializedName("categories")
    public List<Category> mCategories = new ArrayList<Category>();

    @SerializedName("homepage_categories")
    public List<Category> mCategoryFilmses = new ArrayList<Category>();

    @SerializedName("category_index")
    public List<SubCategory> mSubCategories = new ArrayList<SubCategory>();

    public HomeScreenResponse() {}

    /**
     * mSubCategories keeps its empty initial list with this constructor.
     */
    public HomeScreenResponse(List<Category> categories, List<Category> categoryFilmses) {
        this.mCategories = categories;
        this.mCategoryFilmses = categoryFilmses;
    }

    public List<Category> getCategories() {
        // Works on a copy, so mCategories itself keeps the excluded entry for
        // getGluecksKinoVoucherData.
        List<Category> cleanedCategories = new ArrayList<Category>(mCategories);
        // Remove the Glueckskino information from the categories
        for (Category category : mCategories) {
            if (category.title.equals("Glückskino")) {
                cleanedCategories.remove(category);
            }
        }
        return cleanedCategories;
    }

    /**
     * Each movie in the "Glückskino" category becomes voucher data with its id and title, "0" and
     * 0L, and carries the movie itself for the voucher list.
     */
    public List<VoucherData> getGluecksKinoVoucherData() {
        List<VoucherData> data = new ArrayList<>();
        // Movies from every category titled "Glückskino" are collected, in list order.
        for (Category category : mCategories) {
            if (category.title.equals("Glückskino")) {
                for (Movie movie : category.movies) {
                    VoucherData voucherData = new VoucherData(String.valueOf(movie.id), movie.title, String.valueOf(0), 0L);
                    voucherData.movie = movie;
                    data.add(voucherData);
                }
            }
        }
        return data;
    }

    public List<Movie> getEmpfehlungenDerWoche() {
        List<Movie> films = new ArrayList<>();
        for (Category category : mCategoryFilmses) {
            // Only the first homepage category with this slug contributes, and none found gives an
            // empty list.
            if (category.slug.equals("empfehlungen_woche")) {
                films.addAll(category.movies);
                break;
            }
        }
        return films;
    }

    public void setCategories(List<Category> categories) {
        this.mCategories = categories;
    }

    public List<Category> getCategoryFilmses() {
        // Sorts the field in place, so the stored list stays reordered and the caller receives
        // that same list, not a copy.
        Collections.sort(mCategoryFilmses, new CategoryComparator());
        return mCategoryFilmses;
    }

    public void setCategoryFilmses(List<Category> categoriesFilms) {
        this.mCategoryFilmses = categoriesFilms;
    }

    public List<SubCategory> getSubCategories() {
        return mSubCategories;
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.mSubCategories = subCategories;
    }

    public class CategoryComparator implements Comparator<Category> {
        @Override
        public int compare(Category o1, Category o2) {
            // Ascending by sortId: for 1 and 3 the result is -2, so sortId 1 comes first.
            return o1.sortId - o2.sortId;
        }
    }
}
