/*
 * Pairs an audio input stream with a clip in two public fields, both set by the constructor.
 */
package unnamed;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;

public final class AudioClipHolder {

    public AudioInputStream stream=null;
    public Clip clip=null;

    public AudioClipHolder(AudioInputStream stream, Clip clip) {
        this.clip=clip;
        this.stream=stream;
    }
}
