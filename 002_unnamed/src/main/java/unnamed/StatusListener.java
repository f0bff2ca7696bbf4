package unnamed;

/**
 * Receives status text at three levels: info, warning and error.
 */
public interface StatusListener {

    void onInfo(String info);

    void onWarning(String info);

    void onError(String info);
}
