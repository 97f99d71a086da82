package com.gensee.entity;

/** Stand-in for the Gensee SDK's room member; the stand-in room announces no other members. */
public class UserInfo {
}
