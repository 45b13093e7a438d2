/*
 * Carries no data; its type alone tells bus subscribers that a logout happened.
 */
package io.fruitful.aussiecabs.model.bus;

public class LogoutEvent {
}
