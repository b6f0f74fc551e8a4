package fr.elnobex.ladepeche.retrofit.model;

// Type only: the field in LaDepecheApplication is never set in this build.
public class Milibris2SOMatcher {
}
