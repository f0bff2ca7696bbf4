/*
 * Swing input verifier that accepts blank text or a non-negative integer in a JTextField, can also
 * reject zero, and keeps focus in the field until its text passes; other component types always
 * pass.
 */
package unnamed;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class IntegerFieldVerifier
  extends InputVerifier
{
  public boolean rejectZero=false;
  /**
   * Shared by all instances and taken from the first text field verified; each check resets the
   * field to this colour before judging it.
   */
  public static Color defaultBackground=null;
  public IntegerFieldVerifier(boolean rejectZero)
  {
    this.rejectZero=rejectZero;
  }
  public final boolean verify(JComponent input)
  {
    if (input instanceof JTextField)
    {
      JTextField tf=(JTextField)input;
      if (defaultBackground==null)
      {
        defaultBackground=tf.getBackground();
      }
      String value=tf.getText();
      tf.setBackground(defaultBackground);
      if (value.trim().equals(""))
      {
        return true;
      }
      try
      {
        // The text is not trimmed before parsing, so " 5" fails and is highlighted, while "-3"
        // parses and is rejected without any highlight.
        int i=Integer.parseInt(value);
        if (i<0)
        {
          return false;
        }else if (rejectZero&&i==0)
        {
          return false;
        }else
        {
          return true;
        }
      }
      catch (NumberFormatException nfe)
      {
        tf.setBackground(AppSettings.highlightColor);
        return false;
      }
    }else
    {
      return true;
    }
  }
  /**
   * Returning the verdict keeps focus in the field while its content is invalid.
   */
  public final boolean shouldYieldFocus(JComponent input)
  {
    return verify(input);
  }
}
