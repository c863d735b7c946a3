/*
 * Turns a list of activity items (events and hotels, trains, tickets and trips) into list rows of
 * three layouts. getItemViewType sorts item types into three row kinds, getView inflates or reuses
 * a row and its view holder for that kind, and populate then picks a fill method by the item's own
 * activity type. A ticket whose payment transaction began less than 30 minutes ago gets a
 * CountdownTimerHadler that writes into a TextView of its row. These timers are kept in mapTimers
 * by list position, so later binds of that position update or cancel them. clearTimers cancels
 * every stored timer and empties the map at once.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brirelia.R;
import org.brirelia.presentation.ui.Checkin;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.tickets.db.TicketVO;

/**
 * Адаптер активности аксессуара PeopleNearby, в которой отображается информация об билетах, поездках
 * выбранного пользователя
 *
 */
public class UserActivityAdapter extends BaseAdapter {

	/**
	 * Shared pattern of day.month.year hours:minutes used for train, ticket and trip times;
	 * populateEvent makes its own date-only formatter instead.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	private LayoutInflater inflater;
    /**
     * Held by reference and only read here; every position passed by the list indexes straight
     * into it.
     */
    private List<UserActivityItem> listActivities;
    /**
     * Used only to resolve ticket status names through Utils.
     */
    private Context context;
    /**
     * Live timers by list position. An entry is added when a ticket row shows an unexpired
     * transaction, and removed and cancelled when that position later shows an expired or missing
     * ticket, or in clearTimers.
     */
    private Map<Integer, CountdownTimerHadler> mapTimers;
    //сутки в мс
    private static final int DAY_IN_MILIS = 24*3600*1000;



    /**
     * Конструктор.
     *
     * @param context контекст приложения
     * @param listActivities список элементов активности
     */
	public UserActivityAdapter(Context context, List<UserActivityItem> listActivities) {
		this.inflater = LayoutInflater.from(context);
		this.listActivities = listActivities;
        this.context = context;
        // Starts empty for each adapter, so timers never outlive one adapter unless clearTimers is
        // skipped.
        mapTimers = new HashMap<Integer, CountdownTimerHadler>();
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows, so getView is never called.
		return listActivities.size();
	}

	@Override
	public Object getItem(int position) {
		return listActivities.get(position);
	}

	@Override
	public long getItemId(int position) {
        // Rows backed by a checkin use the checkin id; items without a checkin fall back to their
        // position as id.
        if (listActivities.get(position).getCheckin() != null) {
            return listActivities.get(position).getCheckin().getCheckinId();
        }
		return position;
	}

    @Override
    public int getViewTypeCount() {
        // Matches the three layouts returned by getItemViewType as 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        UserActivityItem activityItem = listActivities.get(position);
        // HOTEL and EVENT share the event layout (0), TICKET and TRAIN share the train layout (1),
        // TRIP has the trip layout (2).
        switch (activityItem.getActivityType()){
            case HOTEL:
            case EVENT:
                return 0;
            case TICKET:
            case TRAIN: return 1;
            case TRIP: return 2;
        }
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase holder;
        View view;
        // The list only hands back a convertView made for the same view type, so the cast of its
        // tag in each branch matches the holder class stored when it was inflated.
        int type = getItemViewType(position);
        switch (type){
            //строка с информацией о эвенте
            case 0: if (convertView==null){
                // Inflated with no parent, so the row is not attached here; the list attaches the
                // returned view.
                view = inflater.inflate(R.layout.list_item_activity_event, null);
                holder = new ViewHolderEvent();
                ((ViewHolderEvent)holder).eventDates = (TextView) view.findViewById(R.id.tvEventTime);
                ((ViewHolderEvent)holder).eventName = (TextView) view.findViewById(R.id.tvEventName);
                ((ViewHolderEvent)holder).imageEventIcon = (ImageView) view.findViewById(R.id.ivIconEvent);
                ((ViewHolderEvent)holder).layoutTicket = (LinearLayout) view.findViewById(R.id.layoutTicket);
                ((ViewHolderEvent)holder).peoplesCount = (TextView) view.findViewById(R.id.tvPeoplesCount);
                ((ViewHolderEvent)holder).peoplesPrefix = (TextView) view.findViewById(R.id.tvPeoplesCountPrefix);
                ((ViewHolderEvent)holder).ticketIcon = (ImageView) view.findViewById(R.id.ivIconTicket);
                ((ViewHolderEvent)holder).ticketName = (TextView) view.findViewById(R.id.tvTicketName);
                ((ViewHolderEvent)holder).layoutPeoples = (LinearLayout) view.findViewById(R.id.layoutPeoples);
                // The holder rides on the view's tag so a recycled row skips all findViewById
                // lookups.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolderEvent)view.getTag();
            };
            break;
            //строка с информацией о поезде, либо билета
            case 1: if (convertView==null){
            view = inflater.inflate(R.layout.list_item_activity_train, null);
            holder = new ViewHolderTrain();
            ((ViewHolderTrain)holder).layoutTicket = (LinearLayout) view.findViewById(R.id.layoutTicket);
            ((ViewHolderTrain)holder).peoplesCount = (TextView) view.findViewById(R.id.tvPeoplesCount);
            ((ViewHolderTrain)holder).peoplesPrefix = (TextView) view.findViewById(R.id.tvPeoplesCountPrefix);
            ((ViewHolderTrain)holder).ticketIcon = (ImageView) view.findViewById(R.id.ivIconTicket);
            ((ViewHolderTrain)holder).ticketName = (TextView) view.findViewById(R.id.tvTicketName);
            ((ViewHolderTrain)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveTime);
            ((ViewHolderTrain)holder).arrivePlace = (TextView) view.findViewById(R.id.tvArrivePlace);
            ((ViewHolderTrain)holder).departureDate = (TextView) view.findViewById(R.id.tvDepartTime);
            ((ViewHolderTrain)holder).departurePlace = (TextView) view.findViewById(R.id.tvDepartPalce);
            ((ViewHolderTrain)holder).imageTrainIcon = (ImageView) view.findViewById(R.id.ivIconTrain);
            ((ViewHolderTrain)holder).trainName = (TextView) view.findViewById(R.id.tvTrainName);
            ((ViewHolderTrain)holder).trainNumber = (TextView) view.findViewById(R.id.tvTrainNumber);
            ((ViewHolderTrain)holder).ticketStatus = (TextView) view.findViewById(R.id.tvTicketStatus);
            ((ViewHolderTrain)holder).layoutPeoples = (LinearLayout) view.findViewById(R.id.layoutPeoples);
            view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolderTrain)view.getTag();
            };
            break;
            //строка с информацией о приключении (поездке)
            case 2 : if (convertView==null){
            view = inflater.inflate(R.layout.list_item_activity_trip, null);
            holder = new ViewHolderTrip();
            ((ViewHolderTrip)holder).layoutDepart = (LinearLayout) view.findViewById(R.id.layoutDepart);
            ((ViewHolderTrip)holder).layoutEvent = (LinearLayout) view.findViewById(R.id.layoutEvent);
            ((ViewHolderTrip)holder).layoutArrive = (LinearLayout) view.findViewById(R.id.layoutArrive);
            ((ViewHolderTrip)holder).departurePlace = (TextView) view.findViewById(R.id.tvDepartPalce);
            ((ViewHolderTrip)holder).departureDate = (TextView) view.findViewById(R.id.tvDepartTime);
            ((ViewHolderTrip)holder).eventName = (TextView) view.findViewById(R.id.tvEventName);
            ((ViewHolderTrip)holder).eventDate = (TextView) view.findViewById(R.id.tvEventTime);
            ((ViewHolderTrip)holder).arrivePlace = (TextView) view.findViewById(R.id.tvArrivePlace);
            ((ViewHolderTrip)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveTime);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolderTrip)view.getTag();
            };
            break;
            default: view = convertView; holder = null;

            break;
        }
        // Runs for new and recycled rows alike, so each fill method must reset every view that an
        // earlier bind of another item may have changed.
        populate(holder,position);
        return view;
    }

    /**
     * Наполнение элементов списка данными.
     *
     * @param viewHolder холдер строки
     * @param position номер строки
     */
    private void populate(ViewHolderBase viewHolder, int position){
        // The casts below follow the same grouping as getItemViewType, so each holder has the
        // class its layout branch created.
        UserActivityItem activityItem = listActivities.get(position);
        switch (activityItem.getActivityType()){
            case HOTEL:
            case EVENT:
                populateEvent((ViewHolderEvent)viewHolder,activityItem);
                break;
            case TICKET:
                // TICKET and TRAIN both fill a ViewHolderTrain but use different views for the
                // countdown, trainName and ticketStatus respectively.
                populateTicket((ViewHolderTrain)viewHolder,activityItem, position);
                break;
            case TRAIN:
                populateTrain((ViewHolderTrain)viewHolder,activityItem, position);
                break;
            case TRIP: populateTrip((ViewHolderTrip)viewHolder,activityItem);
                break;
        }
    }

    /**
     *
     * Метод отображения информации о событии
     *
     * @param viewHolder холдер области активности
     * @param activityItem эелемент активности
     */
    private void populateEvent(ViewHolderEvent viewHolder, UserActivityItem activityItem){
        // Event rows never show the ticket block, so it is hidden on every bind.
        viewHolder.imageEventIcon.setBackgroundResource(R.drawable.ic_activity_event);
        viewHolder.layoutTicket.setVisibility(View.GONE);
        Checkin checkin = activityItem.getCheckin();
        // The event title comes from the checkin's train-number field.
        viewHolder.eventName.setText(checkin.getTrainNumber());
        //текстовое отображение дат
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
        //дата начала события
        String myDate = dateFormatter.format(new Date(checkin.getDepartTime()));
        // A value of 1000 or less counts as no end date, so only the start date is shown.
        long arrivalDate = checkin.getArriveTime();
        //если указана дата конца события
        if (arrivalDate>1000) {
            myDate += " - ";
            //дата конца события
            myDate += dateFormatter.format(new Date(arrivalDate));
        }
        viewHolder.eventDates.setText(myDate);
        //в зависимости от того, прошло ли событие или ему предоставлять окончание фразы
        if (arrivalDate>1000) {
            // An event counts as past only once a full day has gone by after its end: with
            // DAY_IN_MILIS of 86,400,000, an event ending at E shows the past phrase only when now
            // is later than E plus 86,400,000.
            if (arrivalDate + DAY_IN_MILIS < System.currentTimeMillis()) {
                viewHolder.peoplesPrefix.setText(R.string.going_with_you_event_past);
            } else {
                viewHolder.peoplesPrefix.setText(R.string.going_with_you_event);
            }
        } else {
            // With no end date the same one-day grace is measured from the start time.
            if (checkin.getDepartTime() + DAY_IN_MILIS < System.currentTimeMillis()) {
                viewHolder.peoplesPrefix.setText(R.string.going_with_you_event_past);
            } else {
                viewHolder.peoplesPrefix.setText(R.string.going_with_you_event);
            }
        }
        //вывод количества участников мероприятия
        viewHolder.peoplesCount.setText(String.valueOf(checkin.getFriendsCount() + 1));
    }

    /**
     *
     * Метод отобраения информации о поезде из чекина, с данными билета, если он указан
     *
     * @param viewHolder холдер области активности
     * @param activityItem элемент активности
     * @param position позиция в списке
     */
    private void populateTrain(ViewHolderTrain viewHolder, UserActivityItem activityItem, int position){
        // Sets the train icon, which a recycled TICKET row may have replaced with the ticket icon.
        viewHolder.imageTrainIcon.setImageResource(R.drawable.ic_activity_train);
        Checkin checkin = activityItem.getCheckin();
        // A recycled TICKET row may have left its position tag on trainName; train rows never run
        // a timer there, so the tag is cleared.
        viewHolder.trainName.setTag(null);
        // Restores black text on trainName for rows earlier bound as tickets.
        viewHolder.trainName.setTextColor(Color.BLACK);
        //номер поезда (Т26)
        viewHolder.trainNumber.setText(checkin.getTrainNumber());
        //название поезда (откуда-куда)
        viewHolder.trainName.setText(checkin.getTrainFrom() + " - " + checkin.getTrainTo());
        //станция отправления
        viewHolder.departurePlace.setText(checkin.getDepartStation());
        //дата отправления
        viewHolder.departureDate.setText(dateFormatter.format(new Date(checkin.getDepartTime())));
        //станция прибытия
        viewHolder.arrivePlace.setText(checkin.getArriveStation());
        //дата прибытия
        viewHolder.arriveDate.setText(dateFormatter.format(new Date(checkin.getArriveTime())));
        // A train item may or may not carry a ticket; with none, the ticket block is hidden and
        // any timer at this position is cancelled.
        TicketVO ticketVO = activityItem.getTicket();
        //если указан билет
        if (ticketVO!=null) {
            //показываем данные по билету
            viewHolder.layoutTicket.setVisibility(View.VISIBLE);
            String ticketLabel;
            // The label is the booking id when non-empty, otherwise the order id; a null or ""
            // booking id shows the order id as a string.
            if ((ticketVO.getBookingId()!=null) && (ticketVO.getBookingId().length()>0)){
                ticketLabel = ticketVO.getBookingId();
            } else {
                ticketLabel = String.valueOf(ticketVO.getOrderId());
            }
            //номер билета
            viewHolder.ticketName.setText(ticketLabel);
            //иконка
            viewHolder.ticketIcon.setImageResource(R.drawable.ic_activity_ticket);

            //статус либо таймер оплаты, если у билета нет номера бронирования
            if ((ticketVO.getBookingId() == null) || (ticketVO.getBookingId().length() <= 0)) {
                //если время протухло (30 минут с начала транзакции)
                if (ticketVO.getTransactionStartTime() + 1800000L < System.currentTimeMillis()) {
                    // Expired transaction: any timer kept for this position is removed and
                    // cancelled, and the status text replaces the countdown.
                    viewHolder.ticketStatus.setTag(null);
                    CountdownTimerHadler timerHadler = mapTimers.remove(position);
                    if (timerHadler != null) {
                        timerHadler.cancel();
                    }
                    // The raw status is turned into a string, mapped by Utils to a status, then to
                    // its display name, and wrapped in parentheses.
                    String statusName = "(" + Utils.getTicketStatusName(context,
                            Utils.getTicketStatus(String.valueOf(ticketVO.getStatus()))) + ")";
                    //выводим статус билета
                    viewHolder.ticketStatus.setText(statusName);
                    viewHolder.ticketStatus.setTextColor(Color.BLACK);
                } else {
                    // Remaining milliseconds of the 30-minute (1,800,000 ms) window: a transaction
                    // started 600,000 ms ago gives 1,800,000 - 600,000 = 1,200,000 ms left.
                    long timerEnd = -System.currentTimeMillis()+ticketVO.getTransactionStartTime()+1800000L;
                    // Tagging the status view with its position lets a later bind of this row find
                    // and cancel the timer even after the row is reused for another position.
                    viewHolder.ticketStatus.setTag(position);
                    CountdownTimerHadler timerHadler = mapTimers.get(position);
                    // Creates and starts a timer with the remaining time, 1000 and the status view
                    // only when this position has none; otherwise the existing timer is pointed at
                    // the current view with the new remaining time, so a rebind never starts a
                    // second one.
                    if (timerHadler==null){
                        timerHadler = new CountdownTimerHadler(timerEnd, 1000, viewHolder.ticketStatus);
                        timerHadler.start();
                        //будем хранить таймер
                        mapTimers.put(position, timerHadler);
                    } else {
                        //обновляем данные
                        timerHadler.update(viewHolder.ticketStatus, timerEnd);
                    }
                }
            } else {
                //гасим таймер, привязанный к этой строке ранее
                Object oldTag = viewHolder.ticketStatus.getTag();
                // The tag holds the position from the last bind that started a timer on this view,
                // which may differ from the current position once the row is recycled.
                if (oldTag != null) {
                    CountdownTimerHadler timerHadler = mapTimers.remove(oldTag);
                    if (timerHadler != null) {
                        timerHadler.cancel();
                    }
                }
                // With a booking id no countdown is shown, so the status is blanked.
                viewHolder.ticketStatus.setTag(null);
                viewHolder.ticketStatus.setText("");
            }
        } else {
            //убиваем ранее созданный таймер
            CountdownTimerHadler timerHadler = mapTimers.remove(position);
            // Cancelling before hiding stops a timer of this position from writing into a view
            // that may now belong to another row.
            if (timerHadler != null) {
                timerHadler.cancel();
            }
            viewHolder.ticketStatus.setTag(null);
            // Hides the whole ticket block, status included.
            viewHolder.layoutTicket.setVisibility(View.GONE);
        }
        //вывод фразы, зависящей от текущего time
        viewHolder.layoutPeoples.setVisibility(View.VISIBLE);
        // Three phrases: past when arrival is before now, present when departure is before now and
        // arrival after it, otherwise upcoming; arrival exactly equal to now falls to the upcoming
        // phrase.
        if (checkin.getArriveTime() < System.currentTimeMillis()) {
            viewHolder.peoplesPrefix.setText(R.string.going_with_you_past);
        } else if ((checkin.getDepartTime() < System.currentTimeMillis()) && (checkin.getArriveTime() > System.currentTimeMillis())){
            viewHolder.peoplesPrefix.setText(R.string.going_with_you_present);
        } else {
            viewHolder.peoplesPrefix.setText(R.string.going_with_you_);
        }
        //вывод количества участников поездки
        viewHolder.peoplesCount.setText(String.valueOf(checkin.getFriendsCount() + 1));

    }

    /**
     *
     * Метод отображения информации только по билету
     *
     * @param viewHolder холдер области активности
     * @param activityItem элемент активности
     * @param position позиция в списке
     */
    private void populateTicket(ViewHolderTrain viewHolder, UserActivityItem activityItem, int position){
        // Ticket-only rows show the ticket icon in the train icon slot.
        viewHolder.imageTrainIcon.setImageResource(R.drawable.ic_activity_ticket);
        // The countdown for ticket rows lives on trainName, so the status tag from an earlier
        // train bind is dropped.
        viewHolder.ticketStatus.setTag(null);
        // Ticket-only rows hide the ticket block and the people block; only route, times and
        // status in trainName stay.
        viewHolder.layoutTicket.setVisibility(View.GONE);
        TicketVO ticketVO = activityItem.getTicket();
        //номер поезда (Т26)
        viewHolder.trainNumber.setText(ticketVO.getTrainNumber());
        //если время протухло
        if (ticketVO.getTransactionStartTime() + 1800000L < System.currentTimeMillis()) {
            // Expired transaction: trainName shows the status in parentheses, and any timer stored
            // for this position is removed and cancelled.
            viewHolder.trainName.setTag(null);
            CountdownTimerHadler timerHadler = mapTimers.remove(position);
            if (timerHadler != null) {
                timerHadler.cancel();
            }
            viewHolder.trainName.setTextColor(Color.BLACK);
            String statusName = "(" + Utils.getTicketStatusName(context,
                    Utils.getTicketStatus(String.valueOf(ticketVO.getStatus()))) + ")";
            viewHolder.trainName.setText(statusName);
        } else {
            // Same remaining-time sum as in populateTrain, here aimed at trainName.
            long timerEnd = -System.currentTimeMillis()+ticketVO.getTransactionStartTime()+1800000L;
            // Tags trainName with the position so later binds can tell which timer wrote into it.
            viewHolder.trainName.setTag(position);
            CountdownTimerHadler timerHadler = mapTimers.get(position);
            if (timerHadler==null){
                // A new timer is created only when this position has none stored; otherwise the
                // stored one is updated with the current view and remaining time.
                timerHadler = new CountdownTimerHadler(timerEnd, 1000, viewHolder.trainName);
                timerHadler.start();
                //will save timer
                mapTimers.put(position, timerHadler);
            } else {
                //update data
                timerHadler.update(viewHolder.trainName, timerEnd);
            }
        }
        //станция отправления
        viewHolder.departurePlace.setText(ticketVO.getDepartStation());
        //время отправления
        viewHolder.departureDate.setText(dateFormatter.format(new Date(ticketVO.getDepartTime())));
        //станция приезда
        viewHolder.arrivePlace.setText(ticketVO.getArriveStation());
        //время приезда
        viewHolder.arriveDate.setText(dateFormatter.format(new Date(ticketVO.getArriveTime())));
        //пассажиры не показываются
        viewHolder.layoutPeoples.setVisibility(View.GONE);
    }

    /**
     *
     * Метод отображения информации о поездке (приключении)
     *
     * @param viewHolder холдер области активности
     * @param activityItem элемент активности
     */
    private void populateTrip(ViewHolderTrip viewHolder, UserActivityItem activityItem){
        // Trip rows never touch the base holder fields, and each part is shown or hidden on its
        // own.
        Checkin checkin = activityItem.getCheckin();
        //если указана станция отправления
        if ((checkin.getDepartStation() != null) && (checkin.getDepartStation().length()>0)) {
            // An empty or null departure station hides this part with INVISIBLE, which keeps its
            // space so the other parts stay in place.
            viewHolder.layoutDepart.setVisibility(View.VISIBLE);
            //имя станции
            viewHolder.departurePlace.setText(checkin.getDepartStation());
            //дату отправления
            viewHolder.departureDate.setText(dateFormatter.format(new Date(checkin.getDepartTime())));
        } else {
            viewHolder.layoutDepart.setVisibility(View.INVISIBLE);
        }
        //если указана станция приезда
        if ((checkin.getArriveStation() != null) && (checkin.getArriveStation().length() > 0)) {
            // Same rule as departure: the arrival part shows only for a non-empty station name.
            viewHolder.layoutArrive.setVisibility(View.VISIBLE);
            //станция приезда
            viewHolder.arrivePlace.setText(checkin.getArriveStation());
            //дата приезда
            viewHolder.arriveDate.setText(dateFormatter.format(new Date(checkin.getArriveTime())));
        } else {
            viewHolder.layoutArrive.setVisibility(View.INVISIBLE);
        }
        //если указана цель пребывания (событие)
        if (checkin.getTarget() != null) {
            // Only a null target hides the event part; an empty target still shows it with blank
            // text.
            viewHolder.layoutEvent.setVisibility(View.VISIBLE);
            //название события
            viewHolder.eventName.setText(checkin.getTarget());
            //дата делегирована временем чекина
            viewHolder.eventDate.setText(dateFormatter.format(new Date(checkin.getTimestamp())));
        } else {
            viewHolder.layoutEvent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Завершение работы таймера.
     */
    public void clearTimers(){
        //гасим все таймеры
        for (CountdownTimerHadler timerHadler:mapTimers.values()
             ) {
            // Null values are skipped before cancelling; any timer still in the map is cancelled.
            if (timerHadler!=null){
                timerHadler.cancel();
            }
        }
        // Clearing after cancelling leaves no entry, so the next bind of any position starts a
        // fresh timer.
        mapTimers.clear();
    }


    /**
     * Fields shared by event and train rows for the ticket block and the people count; trip rows
     * leave them unset.
     */
    private static class ViewHolderBase{
        LinearLayout layoutTicket;
        TextView peoplesCount;
        TextView peoplesPrefix;
        ImageView ticketIcon;
        TextView ticketName;
        TextView ticketStatus;
        LinearLayout layoutPeoples;
    }

    /**
     * Holder of the event layout, used for both EVENT and HOTEL items.
     */
    private static class ViewHolderEvent extends ViewHolderBase {
        TextView eventName;
        TextView eventDates;
        ImageView imageEventIcon;
    }

    /**
     * Holder of the train layout, used for both TRAIN and TICKET items, so trainName and
     * ticketStatus may carry a timer tag from either kind of bind.
     */
    private static class ViewHolderTrain extends ViewHolderBase {
        ImageView imageTrainIcon;
        TextView trainName;
        TextView trainNumber;
        TextView departurePlace;
        TextView departureDate;
        TextView arrivePlace;
        TextView arriveDate;
    }

    /**
     * Holder of the trip layout, whose three part layouts are shown or hidden one by one in
     * populateTrip.
     */
    private static class ViewHolderTrip extends ViewHolderBase {
        LinearLayout layoutDepart;
        LinearLayout layoutEvent;
        LinearLayout layoutArrive;
        TextView departurePlace;
        TextView departureDate;
        TextView arrivePlace;
        TextView arriveDate;
        TextView eventName;
        TextView eventDate;
    }
}
