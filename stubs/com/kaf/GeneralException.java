/*
 * Stand-in for the KT store licence library's exception (part of the KafManager stand-in).
 */
package com.kaf;

public class GeneralException extends Exception {
}
