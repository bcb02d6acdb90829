package com.selvoto.gecart.managers;

import android.content.Context;

import com.selvoto.gecart.models.CutType;
import com.selvoto.gecart.models.TimeSlot;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.CutTypeResponseModel;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.models.response.TimeSlotResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Process-wide singleton that caches the order list, delivery time slots and cut types fetched
 * from the server, and passes order-list results on to registered listeners.
 */
public class OrderManager {

    public static final String ORDER_STATUS_CANCELED = "Cancelled";
    private static final String ORDER_STATUS_PLACED = "Placed";
    private static final String ORDER_STATUS_PROCESSED = "Processed";
    private static final String ORDER_STATUS_DISPATCHED = "Dispatched";
    private static final String ORDER_STATUS_DELIVERED = "Delivered";

    private static OrderManager ourInstance;
    /**
     * Stays null until the first successful fetch. Null means not loaded yet, which
     * getOrderListResponseModel uses to choose between the cache and a network call.
     */
    private List<OrderListResponseModel.OrderResponse> orderList;
    private List<TimeSlot> timeSlots;
    private List<CutType> cutTypes;

    /**
     * The singleton holds listeners strongly until removeOrderChangedListener is called, so every
     * caller that registers must remove itself.
     */
    private List<NotificationListenerOrder> orderListeners = new ArrayList<>();


    private OrderManager() {
    }

    /**
     * @return return singleton instance of OrderManager
     */
    public static OrderManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new OrderManager();
        }
        return ourInstance;
    }

    /**
     * @param contextForAPIRequest context required to perform API request
     */
    public void refreshOrderListResponseModel(boolean showProgress, Context contextForAPIRequest) {
        // A null listener makes the fetch notify every registered listener instead of a single
        // caller.
        fetchOrderListFromServer(null,showProgress, contextForAPIRequest);
    }

    /**
     * @param contextForAPIRequest contedt required to perform API request
     */
    public void refreshDeliveryTimeSlots(Context contextForAPIRequest) {
        // This refresh runs without a progress dialog.
        fetchDeliveryTimeSlotsFromServer(false, contextForAPIRequest);
    }

    /**
     * @param contextForAPIRequest contedt required to perform API request
     */
    public void refreshCutTypes(Context contextForAPIRequest) {
        fetchCutTypesFromServer(false, contextForAPIRequest);
    }

    /**
     * If cached data available we just return that data to activty else we hit api to fetch data
     */
    public void getOrderListResponseModel(NotificationListenerOrder listener, Context contextForAPIRequest) {
        // The listener is registered before it is answered, so later refreshes with a null
        // listener reach it too.
        addListener(listener);
        if (orderList != null) {
            // The cached list is delivered synchronously, before this method returns. No network
            // call is made here, so the data only changes after a refresh.
            listener.orderListFetchedSuccessfully(orderList);
        } else {
            // Only this listener gets the result of this fetch; other registered listeners are not
            // notified by it.
            fetchOrderListFromServer(listener, true, contextForAPIRequest);
        }
    }

    /**
     * @return time slots for orders
     */
    public List<TimeSlot> getTimeSlots() {
        // Before the first successful fetch this returns a new empty list, so callers need no null
        // check. Adding to that list does not fill the cache.
        return timeSlots == null ? new ArrayList<TimeSlot>() : timeSlots;
    }

    /**
     * @param date to search time slot
     * @return time slot or null
     */
    public TimeSlot getTimeSlot(String date) {
        if (timeSlots == null)
            return null;
        for (TimeSlot timeSlot : timeSlots) {
            // Matches on the slot's toString() text, so the date must be formatted exactly as
            // TimeSlot renders itself. The first match wins.
            if (timeSlot.toString().equals(date)) {
                return timeSlot;
            }
        }
        return null;
    }

    /**
     * @param timeSlotId to search time slot
     * @return time slot or null
     */
    public TimeSlot getTimeSlot(int timeSlotId) {
        if (timeSlots == null)
            return null;
        for (TimeSlot timeSlot : timeSlots) {
            // The first slot with this id wins; later slots with the same id are never returned.
            if (timeSlot.getModelId() == timeSlotId) {
                return timeSlot;
            }
        }
        return null;
    }

    /**
     * @return list of cut types
     */
    public List<CutType> getCutTypes() {
        return cutTypes == null ? new ArrayList<CutType>() : cutTypes;
    }

    /**
     * @param listener Listener object which wants to get order list response model
     */
    private void addListener(NotificationListenerOrder listener) {
        // A duplicate registration is ignored, so each listener is called once per notification.
        if (!orderListeners.contains(listener)) {
            orderListeners.add(listener);
        }
    }

    /**
     * Notify change to all helper functions to notify change to all listeners.
     */
    private void notifyOrderChangeToAllListeners() {

        for (final NotificationListenerOrder listener : orderListeners) {
            // run() is called directly, so each listener runs synchronously on the calling thread,
            // in registration order.
            new Runnable() {
                @Override
                public void run() {
                    listener.orderListFetchedSuccessfully(orderList);
                }
            }.run();
        }
    }

    /**
     * @param listener Listener which you want to remove
     */
    public void removeOrderChangedListener(NotificationListenerOrder listener) {
        orderListeners.remove(listener);
    }

    /**
     * @param orderId id of the order we want to get
     * @return order response model
     */
    public OrderListResponseModel.OrderResponse getOrder(int orderId) {
        // A zero or negative id, or a list not fetched yet, returns null without searching.
        if (orderId <= 0 || orderList == null) return null;
        for (OrderListResponseModel.OrderResponse order : orderList) {
            if (order.modelId == orderId) {
                return order;
            }
        }
        return null;
    }

    /**
     * @param orderId            order id of order to cancel
     * @param listener           listener which will receive notifications for order cancel activity
     * @param contextForAPIRequest context ot request the api
     */
    public void cancelOrder(final int orderId, final NotificationOrderAction listener, final boolean foreground, final Context contextForAPIRequest) {
        Call call = APIManager.getApiService(contextForAPIRequest).cancelOrder(orderId);
        if (foreground) ProgressDialogManager.getInstance(contextForAPIRequest).setProgressMessage("Canceling order " + orderId + "...").show();
        call.enqueue(new CustomRetrofitCallback(contextForAPIRequest) {
            @Override
            public void success(APIBaseResponseModel response) {
                // After a successful cancel the list is fetched again with a null listener, so
                // every registered order listener gets the updated list. The action listener below
                // is called before that fetch completes.
                fetchOrderListFromServer(null, false, contextForAPIRequest);
                if (foreground)ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
                if (listener != null)
                    listener.orderActionCompletedSuccessfully();
            }

            @Override
            public void error(String errorMessage) {
                // With a null listener the failure is not reported to anyone.
                if (listener != null) listener.orderActionFailed(errorMessage);
                if (foreground)ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
            }
        });
    }

    /**
     * @param orderStatus String status of the order
     * @return String
     */
    public String getOrderStatusColour(String orderStatus) {
        // Matching ignores case, e.g. "PLACED" and "placed" both give "#00ccff". orderStatus must
        // not be null, since equalsIgnoreCase is called on it.
        if (orderStatus.equalsIgnoreCase(ORDER_STATUS_PLACED)) {
            return "#00ccff";
        } else if (orderStatus.equalsIgnoreCase(ORDER_STATUS_PROCESSED)) {
            return "#0099ff";
        } else if (orderStatus.equalsIgnoreCase(ORDER_STATUS_DISPATCHED)) {
            return "#0000ff";
        } else if (orderStatus.equalsIgnoreCase(ORDER_STATUS_DELIVERED)) {
            return "#00ff00";
        } else if (orderStatus.equalsIgnoreCase(ORDER_STATUS_CANCELED)) {
            return "#ff1a1a";
        } else {
            // Any status other than the five above gets grey.
            return "#A1A1A1";
        }
    }

    /**
     * Fetch order list from the server. On success it notifies the given listener,
     * or all registered listeners when no listener is given.
     * @param listener API Action listener
     * @param contextForAPIRequest context to perform the API request.
     */
    private void fetchOrderListFromServer(final NotificationListenerOrder listener, final boolean showProgress, final Context contextForAPIRequest) {
        final Call callOrderList = APIManager.getApiService(contextForAPIRequest).getOrders();
        if (showProgress) ProgressDialogManager.getInstance(contextForAPIRequest).setProgressMessage("Fetching order list").show();

        callOrderList.enqueue(new CustomRetrofitCallback(contextForAPIRequest) {
            @Override
            public void success(APIBaseResponseModel response) {
                OrderListResponseModel orderListResponseModel = (OrderListResponseModel) response;
                // The cache is replaced, not merged, before any listener is notified. Notified
                // listeners and later getOrderListResponseModel calls therefore see the same list.
                orderList = orderListResponseModel.getData();
                if (listener == null)
                    notifyOrderChangeToAllListeners();
                else
                    listener.orderListFetchedSuccessfully(orderList);
                // Only a fetch that showed the shared dialog closes it.
                if (showProgress) ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                // On a background refresh (null listener) the failure is silent and the previously
                // cached list is kept.
                if (listener != null) listener.orderListFetchFailed(errorMessage);
                if (showProgress) ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
            }
        });
    }

    /**
     * @param contextForAPIRequest context to request the api
     */
    private void fetchDeliveryTimeSlotsFromServer(final boolean showProgress, final Context contextForAPIRequest) {
        final Call callGetTimeSlots = APIManager.getApiService(contextForAPIRequest).getTimeSlots(Constants.SHOP_ID);
        if(showProgress)   ProgressDialogManager.getInstance(contextForAPIRequest).setProgressMessage("Fetching delivery time slots").show();
        callGetTimeSlots.enqueue(new CustomRetrofitCallback(contextForAPIRequest) {
            @Override
            public void success(APIBaseResponseModel response) {
                TimeSlotResponseModel timeSlotResponseModel = (TimeSlotResponseModel) response;
                // Replaced as a whole on success. On error the earlier slots, or null, are kept.
                timeSlots = timeSlotResponseModel.getData();
                if (showProgress) ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                if (showProgress) ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
            }
        });
    }

    /**
     * @param contextForAPIRequest context to request the API
     */
    private void fetchCutTypesFromServer(final boolean showProgress, final Context contextForAPIRequest) {
        final Call callGetCutTypes = APIManager.getApiService(contextForAPIRequest).getCutTypes(Constants.SHOP_ID);
        if(showProgress)   ProgressDialogManager.getInstance(contextForAPIRequest).setProgressMessage("Fetching item cut types").show();
        callGetCutTypes.enqueue(new CustomRetrofitCallback(contextForAPIRequest) {
            @Override
            public void success(APIBaseResponseModel response) {
                CutTypeResponseModel cutTypeResponseModel = (CutTypeResponseModel) response;
                // Replaced as a whole on success. On error the earlier cut types, or null, are
                // kept.
                cutTypes = cutTypeResponseModel.getData();
                if (showProgress) ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                if (showProgress) ProgressDialogManager.getInstance(contextForAPIRequest).dismiss();
            }
        });
    }

    /**
     * Listner interface which documents actions which can be performed on order from the app
     */
    public interface NotificationOrderAction {
        /**
         * Call this method when any of the order actions are completed.
         */
        void orderActionCompletedSuccessfully();

        /**
         * @param errorMessage If any of the action fails then call this method
         */
        void orderActionFailed(String errorMessage);

    }

    /**
     * Listner interface which documnets action listener for the Order List Response.
     */
    public interface NotificationListenerOrder {
        /**
         * @param orderList Call this menthod once order list are fetched sucesfully.
         */
        void orderListFetchedSuccessfully(List<OrderListResponseModel.OrderResponse> orderList);

        /**
         * call this method once order list fetch failed.
         */
        void orderListFetchFailed(String errorMessage);
    }


}
