/*
 * Declares an abstract Thread subclass that adds no members of its own.
 */
package com.ellelix.smartwatch.service;

public abstract class BaseThread extends Thread {
}
