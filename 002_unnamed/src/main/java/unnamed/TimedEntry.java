/*
 * Abstract record entry that keeps a weight and its creation time and derives expiry from them.
 * timeAt scales the weight by a percentage. secondsUntil, isExpiredAt and the record string all
 * measure against the point where 100 percent of the weight, read as seconds, has passed. Equality
 * adds the subclass key check to the base equality, and suppression builds on that check.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TimedEntry extends BaseEntry {

	public static Class suppressClass;
	public static Class recordClass;
	public static Class entryClass;
	public static Class timeClass;
	private static Logger log = Logger.getLogger((TimedEntry.class).toString());
	public int weight;
	private long timestamp;

	public TimedEntry(String name, int type, int recordClass, int weight) {
		super(name, type, recordClass);
		this.weight = weight;
		this.timestamp = System.currentTimeMillis();
	}

	public boolean equals(Object other) {
		boolean equal = false;
		if (other instanceof TimedEntry && this.equalsAndKeyMatches((TimedEntry) other)) {
			equal = true;
		}

		return equal;
	}

	public final boolean equalsAndKeyMatches(TimedEntry other) {
		boolean equal = false;
		if (super.equals(other) && this.matchesKey(other)) {
			equal = true;
		}

		return equal;
	}

	public abstract boolean matchesKey(TimedEntry other);

	public final boolean hasSameKey(TimedEntry other) {
		boolean same = false;
		if (this.key == other.key) {
			same = true;
		}

		return same;
	}

	public abstract boolean matchesRule(JmDns dns);

	public abstract boolean appliesTo(JmDns dns);

	public final boolean isSuppressedBy(SuppressionList list) {
		try {
			int index = list.count;

			// Walks the first count entries from the end; the first entry that outweighs this one
			// ends the walk with true.
			while (index-- > 0) {
				if (this.isOutweighedBy((TimedEntry) list.entries.get(index))) {
					return true;
				}
			}

			return false;
		} catch(ArrayIndexOutOfBoundsException e) {
			log.log(Level.WARNING, new StringBuffer().append("suppressedBy() message ").append(list).append(" exception ").toString(), e);
			return false;
		}
	}

	public final boolean isOutweighedBy(TimedEntry other) {
		boolean outweighed = false;
		// Uses integer halving: with this weight at 120, the other must be over 60, so an equal
		// entry weighing 61 or more outweighs this one.
		if (this.equalsAndKeyMatches(other) && other.weight > this.weight / 2) {
			outweighed = true;
		}

		return outweighed;
	}

	public final long timeAt(int percent) {
		// Adds percent times weight times 10 ms: at 100 percent, a weight of 120 gives 120000 ms
		// after the timestamp.
		return this.timestamp + percent * this.weight * 10L;
	}

	public final int secondsUntil(long now) {
		long remaining = this.timeAt(100);
		remaining -= now;
		remaining = remaining / 1000L;
		// Clamped so that an expired entry reports 0 rather than a negative count.
		remaining = Math.max(0L, remaining);
		return (int) remaining;
	}

	public final boolean isExpiredAt(long now) {
		boolean expired = false;
		if (this.timeAt(100) <= now) {
			expired = true;
		}

		return expired;
	}

	public final void copyFrom(TimedEntry other) {
		this.timestamp = other.timestamp;
		this.weight = other.weight;
	}

	public abstract void writeTo(RecordSink out) throws IOException;

	public final String toRecordString(String other) {
		String text = new StringBuffer().append(this.weight).append("/").append(this.secondsUntil(System.currentTimeMillis())).append(",").append(other).toString();
		text = format("record", text);
		return text;
	}


}
