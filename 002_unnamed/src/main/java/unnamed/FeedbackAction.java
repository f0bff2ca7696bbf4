/*
 * Menu action with a translated label and a translated description; firing it calls the static
 * Dialogs.showFeedback and ignores the event contents.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FeedbackAction extends MenuAction
{

    private final Dialogs owner;

    public FeedbackAction(final Dialogs dialogs)
    {
        super(StringUtil.tran("Feedback"), null, StringUtil.tran("Feedback on the Forum"), null,
              "feedback");
        owner = dialogs;
    }

    public final void actionPerformed(final ActionEvent actionevent)
    {
        Dialogs.showFeedback();
    }
}
