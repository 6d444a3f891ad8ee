// Stand-in for the Flutter embedding's MethodCall: the method's name as the Dart side called it.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
