package raltanex.mcskinedit.frames;

/**
 * Declares ErrorScreen as an empty public class with no fields or behaviour.
 */
public class ErrorScreen {}
