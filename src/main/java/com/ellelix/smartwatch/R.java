package com.ellelix.smartwatch;

public final class R {
}
