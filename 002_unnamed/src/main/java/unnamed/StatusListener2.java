/*
 * Supplies no-op status and completion callbacks that subclasses can override.
 */
package unnamed;

public class StatusListener2 {

    public void onStatus(String status) {
    }
    
    public void onDone() {
    }
}
