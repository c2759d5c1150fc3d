// Camera quad: vPosition in model space, the texture coordinate transformed by the camera matrix.
attribute vec4 vPosition;
attribute vec4 inputTextureCoordsCam;
uniform mat4 mvpMatrix;
uniform mat4 camMatrix;
varying vec2 textureCoordinate;

void main() {
    gl_Position = mvpMatrix * vPosition;
    textureCoordinate = (camMatrix * inputTextureCoordsCam).xy;
}
