/*
 * Checked exception type that carries an optional message and cause to BaseException.
 */
package unnamed;

public class AppException2 extends BaseException {

    public AppException2() {
    }
    public AppException2(String s){
      super(s);
    }
    public AppException2(String s,Throwable ex){
      super(s,ex);
    }
}
