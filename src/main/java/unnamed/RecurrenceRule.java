package unnamed;

/**
 * Plain field holder. Both dates start as new DateParser objects, so toString has them to print.
 * exceptions starts null and is not printed.
 */
public final class RecurrenceRule
{
	public int recurrent;
	public int type;
	public int weekDaysMask;
	public int interval;
	public int weekNo;
	public int terminateType;
	public int occurrenceNo;
	public int startMinute;
	public int endMinute;
	public DateParser startDate;
	public DateParser endDate;
	public int dayOfMonth;
	public int monthOfYear;
	public RecurrenceException[] exceptions;

	public RecurrenceRule()
	{
		startDate = new DateParser();
		endDate = new DateParser();
	}
	
	public final String toString()
	{
		return "Recurrent " + recurrent + "\n"
			+ "Type " + type + "\n"
			+ "WeekDaysMask " + weekDaysMask + "\n"
			+ "Interval " + interval + "\n"
			+ "WeekNo " + weekNo + "\n"
			+ "TerminateType " + terminateType + "\n"
			+ "OccNo " + occurrenceNo + "\n"
			+ "StartMin " + startMinute + "\n"
			+ "EndMin " + endMinute + "\n"
			+ "StartDate " + startDate.toString() + "\n"
			+ "EndDate " + endDate.toString() + "\n"
			+ "DayOfMonth " + dayOfMonth + "\n"
			+ "MonthOfYear " + monthOfYear + "\n";
	}
}
