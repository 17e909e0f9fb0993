package unnamed;

/**
 * Plain field holder. Both dates start as new Date2 objects, so toString has them to print.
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
	public Date2 startDate;
	public Date2 endDate;
	public int dayOfMonth;
	public int monthOfYear;
	public AttachmentList[] exceptions;

	public RecurrenceRule()
	{
		startDate = new Date2();
		endDate = new Date2();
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
