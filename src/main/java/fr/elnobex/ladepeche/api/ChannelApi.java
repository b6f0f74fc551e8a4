package fr.elnobex.ladepeche.api;

// Channel loading of the other flavour: only the type is used here.
public class ChannelApi {
}
