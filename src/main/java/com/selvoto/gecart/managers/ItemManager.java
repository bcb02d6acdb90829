/*
 * Keeps a Realm cache of the shop's categories and items in step with the server and pushes
 * changes to listeners. sync replaces the categories as a whole. syncItemsList replaces only the
 * items of one sub-category and tells just the listeners whose getSubCategory equals it. Both
 * write inside a Realm transaction and notify only after it ends, so listeners read the new rows.
 * A listener added later gets the cached data at once, without a server call; clearCache wipes the
 * cache without telling anyone.
 */
package com.selvoto.gecart.managers;

import android.content.Context;
import android.util.Log;

import com.selvoto.gecart.models.db.Category;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.ItemImage;
import com.selvoto.gecart.models.db.SubCategory;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.CategoryResponseModel;
import com.selvoto.gecart.models.response.ItemResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that syncs the shop's categories and each sub-category's items with the server, caches
 * them in Realm and pushes them to registered listeners.
 */
public class ItemManager {
    private static final String TAG = "ItemManager";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ItemManager ourInstance;
    private List<NotificationListenerCategory> categoryListeners = new ArrayList<>();
    /**
     * Each of these listeners names one sub-category, and only that sub-category's items are
     * pushed to it.
     */
    private List<NotificationListenerItem> itemListeners = new ArrayList<>();

    public interface NotificationListenerCategory {
        void categoryListChanged(List<Category> categories);
    }

    public interface NotificationListenerItem {
        /**
         * Receives the context passed to syncItemsList, or to addItemListener for the first push.
         */
        void itemsListChanged(List<Item> items, Context context);

        /**
         * @return the sub-category whose items this listener shows
         */
        SubCategory getSubCategory();
    }

    private ItemManager() {
    }

    public static ItemManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ItemManager();
        }
        return ourInstance;
    }

    public void sync(Context context) {
        APIManager.getApiService(context).getCategoryList(Constants.SHOP_ID).enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                final CategoryResponseModel categoryResponseModel = (CategoryResponseModel) response;
                // The server time from the answer is handed to TimeManager before the cache
                // changes.
                TimeManager.get().serverTime(categoryResponseModel.getTime());
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The server list replaces the cached categories; sub-categories are
                        // updated in place, so the items linked to them stay linked.
                        realm.where(Category.class).findAll().deleteAllFromRealm();
                        for (Category category : categoryResponseModel.getData()) {
                            for (SubCategory subCategory : category.getSubCategories()) {
                                // Each sub-category is linked back to its category before the
                                // copy, so the stored rows point to their parent.
                                subCategory.setCategory(category);
                            }
                            realm.copyToRealmOrUpdate(category);
                        }
                    }
                });
                // Runs after the transaction has committed, so listeners read the new categories.
                notifyCategoryChangeToAllListeners();
            }

            @Override
            public void error(String error) {
                Log.d(TAG, "Category sync failed with message = [" + error + "]");
            }
        });
    }

    /**
     * Fetches the items of one sub-category and tells the item listeners showing it.
     *
     * @param showProgress true shows a progress dialog, e.g. while the screen has no items yet
     */
    public void syncItemsList(final SubCategory subCategory, final Context context, final boolean showProgress) {
        // The dialog uses the same context as the request and is dismissed on both outcomes when
        // it was shown.
        if (showProgress) ProgressDialogManager.getInstance(context).setProgressMessage("Fetching items...").show();
        APIManager.getApiService(context).getItemList(Constants.SHOP_ID, subCategory.getModelId()).enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                final List<Item> items = ((ItemResponseModel) response).getData();
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The sub-category's cached items go first, so items the server no longer
                        // lists disappear rather than linger.
                        for (Item item : subCategory.getItems(realm)) {
                            item.deleteFromRealm();
                        }
                        for (Item item : items) {
                            // Each stored item is linked to the sub-category it was fetched for.
                            item.setSubCategory(subCategory);
                            realm.copyToRealmOrUpdate(item);
                        }
                    }
                });
                if (showProgress) ProgressDialogManager.getInstance(context).dismiss();
                notifyItemChangeToListeners(subCategory, context);
            }

            @Override
            public void error(String error) {
                // On failure the cache is left as it was and no listener is told.
                if (showProgress) ProgressDialogManager.getInstance(context).dismiss();
                Log.d(TAG, "Items sync failed with message = [" + error + "]");
            }
        });
    }

    /**
     * Returns null when no cached item has this id, as findFirst returns null on no match.
     */
    public Item getItemWithId(int modelId) {
        return Realm.getDefaultInstance().where(Item.class).equalTo(Item.fieldModelId, modelId).findFirst();
    }

    public SubCategory getSubCategoryWithId(int modelId) {
        return Realm.getDefaultInstance().where(SubCategory.class)
                .equalTo(SubCategory.fieldModelId, modelId).findFirst();
    }

    public void addCategoryListener(NotificationListenerCategory listener) {
        // A new or existing listener always gets the cached categories at once.
        if (!categoryListeners.contains(listener)) {
            categoryListeners.add(listener);
        }
        listener.categoryListChanged(getCategories());
    }

    /**
     * As with categories, a listener gets the cached items at once, but only when it names a
     * sub-category. A listener whose sub-category is null gets nothing now, and nothing from
     * notifyItemChangeToListeners while it stays null.
     */
    public void addItemListener(NotificationListenerItem listener, Context context) {
        if (!itemListeners.contains(listener)) {
            itemListeners.add(listener);
        }
        SubCategory subCategory = listener.getSubCategory();
        if (subCategory != null) {
            listener.itemsListChanged(subCategory.getItems(Realm.getDefaultInstance()), context);
        }
    }

    public void removeCategoryListener(NotificationListenerCategory listener) {
        categoryListeners.remove(listener);
    }

    public void removeItemListener(NotificationListenerItem listener) {
        itemListeners.remove(listener);
    }

    /**
     * New lists drop every listener of both kinds.
     */
    public void removeAllListener() {
        categoryListeners = new ArrayList<>();
        itemListeners = new ArrayList<>();
    }

    public void clearCache() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Images, items, sub-categories and categories all go, in that order; listeners
                // are not told.
                realm.where(ItemImage.class).findAll().deleteAllFromRealm();
                realm.where(Item.class).findAll().deleteAllFromRealm();
                realm.where(SubCategory.class).findAll().deleteAllFromRealm();
                realm.where(Category.class).findAll().deleteAllFromRealm();
            }
        });
    }

    private List<Category> getCategories() {
        // Returns Realm's live results for all cached categories.
        return Realm.getDefaultInstance().where(Category.class).findAll();
    }

    private void notifyCategoryChangeToAllListeners() {
        List<Category> categories = getCategories();
        for (NotificationListenerCategory listener : categoryListeners) {
            listener.categoryListChanged(categories);
        }
    }

    private void notifyItemChangeToListeners(SubCategory subCategory, Context context) {
        List<Item> items = subCategory.getItems(Realm.getDefaultInstance());
        for (NotificationListenerItem listener : itemListeners) {
            // equals decides the match; a listener whose sub-category is null is never matched.
            if (subCategory.equals(listener.getSubCategory())) {
                listener.itemsListChanged(items, context);
            }
        }
    }
}
