// Theme GIF frame, drawn with its own alpha so the blend shows the camera under it.
precision mediump float;
uniform sampler2D inputTexture;
varying vec2 textureCoordinate;

void main() {
    gl_FragColor = texture2D(inputTexture, textureCoordinate);
}
