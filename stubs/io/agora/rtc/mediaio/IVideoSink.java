// Stands in for Agora's video sink type (a camera preview target); no member is used.
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
