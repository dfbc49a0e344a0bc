package net.lorletix.oneblock.missions;

/** Stato completo del progresso di una missione (nella cache in memoria). */
public record MissionProgress(int progress, boolean completed) { }
