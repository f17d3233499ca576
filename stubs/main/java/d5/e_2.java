package d5;

/** Stand-in for play-services-base's ClientSettings: the settings a client is built with. */
public final class e_2 {
}
