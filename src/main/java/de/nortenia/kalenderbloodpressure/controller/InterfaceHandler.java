package de.nortenia.kalenderbloodpressure.controller;

/**
 * Registered with the other handlers by Controller; it adds no behaviour of its own.
 */
public class InterfaceHandler extends BaseHandler {
}
