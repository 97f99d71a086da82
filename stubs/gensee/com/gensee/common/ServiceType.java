package com.gensee.common;

/** Stand-in for the Gensee SDK's site service types. */
public enum ServiceType {
    WEBCAST, TRAINING, ST_MEETING, ST_CASTLINE
}
