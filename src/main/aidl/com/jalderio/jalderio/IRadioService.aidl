package com.jalderio.jalderio;

import com.jalderio.jalderio.entities.info.Program;

interface IRadioService {
    boolean isPlaying();
    Program getPlayingProgram();
    long getPosition();
}
