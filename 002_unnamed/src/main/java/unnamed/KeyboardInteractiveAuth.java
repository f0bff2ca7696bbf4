/*
 * Sets up a JSch session for keyboard-interactive login and answers server prompts through a
 * PromptMatcher. write2 limits the preferred authentication to keyboard-interactive and installs a
 * Prompts callback. For each round of prompts, every prompt is wrapped with its echo flag in a
 * SiteFileInfo, the handler fills in the note fields, and those notes are returned as the answers.
 * The handler field must be set before authentication runs.
 */
package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

/**
 * Keyboard-interactive login: the handler answers each prompt the server sends.
 */
public final class KeyboardInteractiveAuth extends BodyHolder {
    /**
     * Receives the wrapped prompts and stores each answer in the prompt's note field.
     */
    public PromptMatcher handler;

    public final void write2(JSch jsch, Session session) {
        session.setConfig("PreferredAuthentications", "keyboard-interactive");
        session.setUserInfo(new Prompts());
    }

    public final boolean isRepeatable() { return true; }

    private final class Prompts implements UserInfo, UIKeyboardInteractive {
        public String[] promptKeyboardInteractive(String destination, String name, String instruction,
                String[] prompt, boolean[] echo) {
            SiteFileInfo[] prompts = new SiteFileInfo[prompt.length];
            for (int i = 0; i < prompt.length; i++) {
                prompts[i] = new SiteFileInfo(prompt[i], echo[i]);
            }
            handler.processPrompts(name, instruction, prompts);
            String[] answers = new String[prompts.length];
            for (int i = 0; i < prompts.length; i++) {
                // A prompt left unanswered becomes an empty string, so the returned array holds no
                // null entries.
                answers[i] = prompts[i].note == null ? "" : prompts[i].note;
            }
            return answers;
        }

        /**
         * Password, passphrase and yes/no requests are all declined, so only keyboard-interactive
         * prompts are answered.
         */
        public String getPassphrase() { return null; }
        public String getPassword() { return null; }
        public boolean promptPassword(String message) { return false; }
        public boolean promptPassphrase(String message) { return false; }
        public boolean promptYesNo(String message) { return false; }
        public void showMessage(String message) { }
    }
}
