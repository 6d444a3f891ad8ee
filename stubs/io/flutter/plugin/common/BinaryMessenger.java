// Stand-in for the Flutter embedding's BinaryMessenger: no codec; a channel hands its handler over as it is.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
