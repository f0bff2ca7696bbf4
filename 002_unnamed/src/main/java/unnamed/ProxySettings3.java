/*
 * Holds session-reuse settings, loads them from a Hashtable of string values keyed si, st, sre and
 * sit, and writes them back as a comma-separated key=value string. Each key is optional in load; a
 * missing key keeps the current value.
 */
package unnamed;

import java.util.Hashtable;

public final class ProxySettings3 {

  public boolean sessionReuse; // false
  public long startTime; // -1
  public int sessionIndex; // -1
  public int sessionType; // 1

  public ProxySettings3() {
    sessionReuse = false;
    startTime = -1L;
    sessionIndex = -1;
    sessionType = 1;
  }

  /**
   * Values must be Strings, since each is cast before parsing; the FileUtils calls receive the
   * constructor defaults as fallbacks.
   */
  public final void load(Hashtable hashtable) {
    if (hashtable.containsKey("si")) {
      sessionIndex = FileUtils.parseInt((String) hashtable.get("si"),
          -1);
    }
    if (hashtable.containsKey("st")) {
      startTime = FileUtils.parseLong((String) hashtable.get("st"), -1L);
    }
    if (hashtable.containsKey("sre")) {
      sessionReuse = FileUtils.parseBoolean((String) hashtable.get("sre"),
          false);
    }
    if (hashtable.containsKey("sit")) {
      sessionType = FileUtils.parseInt((String) hashtable.get("sit"), 1);
    }
  }

  public final String toQueryString() {
    String ret = "";
    // Nothing is written unless startTime or sessionIndex is positive; e.g. startTime 5000 with
    // sessionReuse false gives se=T,st=5000, and with sessionReuse true, sessionIndex 2 and
    // sessionType 1 it gives se=T,st=5000,si=2,sre=T,sit=1.
    if (startTime > 0L || sessionIndex > 0) {
      if (ret.length() > 0) {
        ret = (new StringBuffer()).append(ret).append(",").toString();
      }
      ret = (new StringBuffer()).append(ret).append("se=T").toString();
      ret = (new StringBuffer()).append(ret).append(",st=").toString();
      ret = (new StringBuffer()).append(ret).append(
          String.valueOf(startTime)).toString();
      if (sessionReuse) {
        ret = (new StringBuffer()).append(ret).append(",si=").toString();
        ret = (new StringBuffer()).append(ret).append(
            String.valueOf(sessionIndex)).toString();
        ret = (new StringBuffer()).append(ret).append(",sre=").toString();
        ret = (new StringBuffer()).append(ret).append(
            sessionReuse ? "T" : "F").toString();
        ret = (new StringBuffer()).append(ret).append(",sit=").toString();
        ret = (new StringBuffer()).append(ret).append(
            String.valueOf(sessionType)).toString();
      }
    }
    return ret;
  }
}
