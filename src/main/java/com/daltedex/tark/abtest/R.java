package com.daltedex.tark.abtest;

final public class R {
}
