package org.brirelia.presentation.ui.useractivity;

import org.brirelia.presentation.ui.Checkin;
import org.brirelia.presentation.ui.tickets.db.TicketVO;

/**
 * Класс, описывающий строку аксессуара PeopleNearBy. Строки, как поезда, так и мероприятия описываются этим классом.
 *
 */
public class UserActivityItem implements Comparable<UserActivityItem> {

	public static enum ACTIVITY_TYPE {

		/**
		 * поезд какого-либо пользователя
		 */
		TRAIN,
		HOTEL,
		/**
		 * произвольное событие какого-либо пользователя
		 */
		EVENT,
		/**
		 * билет на поезд текущего пользователя
		 */
		TICKET,
		TRIP
	};

	/**
	 * Тип активности
	 */
	private ACTIVITY_TYPE activityType;

	private TicketVO ticket;
	private Checkin checkin;


	/**
	 * Получение типа активности.
	 *
	 * @return тип оперции
	 */
	public ACTIVITY_TYPE getActivityType() {
		return activityType;
	}

	/**
	 * Установка типа операции.
	 *
	 * @param activityType тип операции
	 */
	public void setActivityType(ACTIVITY_TYPE activityType) {
		this.activityType = activityType;
	}

	/**
	 * Получение билета.
	 *
	 * @return TicketVO
	 */
	public TicketVO getTicket() {
		return ticket;
	}

	/**
	 *
	 * Установка сущности TicketVO
	 *
	 */
	public void setTicket(TicketVO ticket) {
		this.ticket = ticket;
	}

	/**
	 * Получение чекина.
	 *
	 * @return Ckeckin
	 */
	public Checkin getCheckin() {
		return checkin;
	}

	/**
	 * Установка сущности Checkin
	 *
	 */
	public void setCheckin(Checkin checkin) {
		this.checkin = checkin;
	}

	/**
	 * Метод возвращающий дату мероприятия или начала его действия.
	 *
	 * @param userActivityItem для которого необходимо узнать дату
	 * @return дата мероприятия или его начала.
	 */
	private long getStartDate(UserActivityItem userActivityItem) {
		if (userActivityItem.getCheckin() != null) {
			final long departTime = userActivityItem.getCheckin().getDepartTime();
			// A checkin takes priority over a ticket. A depart time below 1000 ms counts as unset,
			// and the checkin timestamp is used instead.
			return departTime < 1000 ? userActivityItem.getCheckin().getTimestamp() : departTime;
		} else if (userActivityItem.getTicket() != null) {
			return userActivityItem.getTicket().getDepartTime();
		}
		// An item with neither a checkin nor a ticket gets 0, so it sorts after every dated item.
		return 0;
	}

	/**
	 * Сравнение двух объектов Checkin либо TicketVO.
	 *
	 * @return int значение -1, 0 или 1
	 */
	@Override
	public int compareTo(UserActivityItem another) {
		// The order is descending: a start of 2000 against 1000 returns -1, so later items come
		// first.
		if (getStartDate(this) > getStartDate(another)) {
			return -1;
		} else if (getStartDate(this) < getStartDate(another)) {
			return 1;
		} else {
			return 0;
		}
	}
}
