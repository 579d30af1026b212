package com.evnovio;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import org.junit.jupiter.api.BeforeEach;

import java.nio.IntBuffer;

import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/**
 * Runs the game's own classes under libGDX's headless backend: real files, Box2D and asset
 * loading, a mocked GL20 that accepts every shader and names every texture 1 (0 once disposed),
 * and a mocked 1280x720 window and input.
 */
abstract class HeadlessGame {

    static Input input;

    @BeforeEach
    void boot() {
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            new HeadlessApplication(new ApplicationAdapter() {}, config);
            GL20 gl = mock(GL20.class);
            doAnswer(a -> ((IntBuffer) a.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
            doAnswer(a -> ((IntBuffer) a.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
            when(gl.glCreateProgram()).thenReturn(1);
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glGenTexture()).thenReturn(1);
            ShaderProgram.pedantic = false;
            Gdx.gl = Gdx.gl20 = gl;
            Graphics graphics = mock(Graphics.class);
            when(graphics.getWidth()).thenReturn(1280);
            when(graphics.getHeight()).thenReturn(720);
            when(graphics.getBackBufferWidth()).thenReturn(1280);
            when(graphics.getBackBufferHeight()).thenReturn(720);
            when(graphics.getDeltaTime()).thenReturn(1 / 60f);
            Gdx.graphics = graphics;
            Gdx.audio = mock(Audio.class, RETURNS_MOCKS);
        }
        input = mock(Input.class);
        Gdx.input = input;
    }

    /** Starts the game as the launcher does and renders until the loading screen has exited. */
    static GDXRoot start(GDXRoot root) {
        root.create();
        for (int i = 0; i < 10000 && root.controller == root.loading; i++) {
            root.render();
        }
        return root;
    }

    /** Moves the pointer to a window position, then presses and releases it there, as libGDX hands a click on. */
    static void click(Object mode, int x, int y) {
        InputProcessor p = (InputProcessor) mode;
        p.mouseMoved(x, y);
        p.touchDown(x, y, 0, 0);
        p.touchUp(x, y, 0, 0);
    }

    /** Renders n frames. */
    static void frames(GDXRoot root, int n) {
        for (int i = 0; i < n; i++) {
            root.render();
        }
    }

    /** Holds the keys down: isKeyPressed answers true for them alone. */
    static void hold(int... keys) {
        when(input.isKeyPressed(anyInt())).thenReturn(false);
        for (int key : keys) {
            when(input.isKeyPressed(key)).thenReturn(true);
        }
    }
}
