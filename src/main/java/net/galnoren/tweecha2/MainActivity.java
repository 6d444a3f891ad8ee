package net.galnoren.tweecha2;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {}
